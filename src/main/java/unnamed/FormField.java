/*
 * A setting is held as a String value, an int number or option indices, and getText formats it for
 * the row. edit() builds an lcdui List for choice fields or a TextBox for the others, adds OK and
 * Cancel, and shows it. commandAction returns to the current form, reads the editor back on OK and
 * starts a thread whose run tells the listener given to edit. Cancel leaves the value unchanged
 * and tells no one.
 */
package unnamed;

import com.miravio.ui.midlets.MiravioMIDlet;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * One row of a settings list: a text (type 3), time (5, minutes of the day), password (6) or number (7) value,
 * or a choice among options. edit() opens the phone's editor for it; once the user accepts, the listener is told.
 */
public final class FormField implements CommandListener, Runnable {
	public String label;
	public Object value;
	public int number;
	/** Selected option indices of a choice field. */
	public int[] values;
	public String[] options;
	private boolean multiple;
	private byte type;
	private boolean editable = true;
	private Object listener;
	private Displayable editor;
	private static final Command OK = new Command("OK", Command.OK, 1);
	private static final Command CANCEL = new Command("Cancel", Command.BACK, 2);

	public FormField(String label, String value, byte type) {
		this.label = label;
		// A null text becomes "", so getText and the TextBox always get a String for text fields.
		this.value = value == null ? "" : value;
		this.type = type;
	}

	public FormField(String label, int number, byte type) {
		this.label = label;
		this.number = number;
		this.type = type;
	}

	public FormField(String label, int[] values, String[] options, boolean multiple) {
		this.label = label;
		this.values = values;
		this.options = options;
		this.multiple = multiple;
	}

	public final void setEditable(boolean editable) {
		this.editable = editable;
	}

	public final int getValue() {
		return number;
	}

	/** The value as the list shows it. */
	public final String getText() {
		if (options != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < values.length; i++) {
				// With values {0, 2} and options {"A", "B", "C"}, this gives "A, C".
				sb.append(i > 0 ? ", " : "").append(options[values[i]]);
			}
			return sb.toString();
		}
		switch (type) {
		case 5:
			// Minutes of the day are shown as h:mm, so 545 gives "9:05".
			return number / 60 + ":" + (number % 60 < 10 ? "0" : "") + number % 60;
		case 6:
			return "****";
		case 7:
			return "" + number;
		default:
			return (String) value;
		}
	}

	/** Opens the editor; on OK the listener (ActionListener, ItemListener or ChangeListener) is told. */
	public final void edit(Object listener) {
		if (!editable) {
			return;
		}
		this.listener = listener;
		if (options != null) {
			List list = new List(label, multiple ? Choice.MULTIPLE : Choice.EXCLUSIVE, options, null);
			for (int i = 0; i < values.length; i++) {
				list.setSelectedIndex(values[i], true);
			}
			editor = list;
		} else {
			int constraints = type == 6 ? TextField.PASSWORD : type == 7 || type == 5 ? TextField.NUMERIC : TextField.ANY;
			// A time is edited as hhmm digits, so 545 is offered as "905".
			editor = new TextBox(type == 5 ? label + " (hhmm)" : label, type == 5 ? "" + (number / 60 * 100 + number % 60)
					: type == 7 ? "" + number : (String) value, 255, constraints);
		}
		editor.addCommand(OK);
		editor.addCommand(CANCEL);
		editor.setCommandListener(this);
		Display.getDisplay(MiravioMIDlet.getInstance()).setCurrent(editor);
	}

	public final void commandAction(Command c, Displayable d) {
		// The form is brought back before the value is read, for OK and Cancel alike.
		MailboxRegistry.getInstance().getCurrent().show();
		if (c != OK) {
			return;
		}
		if (d instanceof List) {
			List list = (List) d;
			boolean[] flags = new boolean[options.length];
			// getSelectedFlags returns the count, and values is rebuilt in ascending index order.
			int n = list.getSelectedFlags(flags);
			values = new int[n];
			for (int i = 0, j = 0; i < flags.length; i++) {
				if (flags[i]) {
					values[j++] = i;
				}
			}
		} else {
			String s = ((TextBox) d).getString();
			if (type == 5 || type == 7) {
				try {
					number = Integer.parseInt(s);
				} catch (NumberFormatException e) {
					// Empty or non-numeric input gives 0, which for a time means 0:00.
					number = 0;
				}
				if (type == 5) {
					// "905" becomes 9*60+5 = 545, and "2575" is clamped to 23 hours and 59
					// minutes, which is 1439.
					number = Math.min(number / 100, 23) * 60 + Math.min(number % 100, 59);
				}
			} else {
				value = s;
			}
		}
		new Thread(this).start();
	}

	/** Tells the listener, off the phone's event thread, as it may open dialogs. */
	public final void run() {
		NotificationBase e = new NotificationBase(this);
		// ChangeListener is tested first, so Controller, which is also an ActionListener through
		// FieldBinder, gets only onValueChanged.
		if (listener instanceof ChangeListener) {
			((ChangeListener) listener).onValueChanged(e);
		} else if (listener instanceof ItemListener) {
			((ItemListener) listener).onCommand(e);
		} else if (listener instanceof ActionListener) {
			((ActionListener) listener).actionPerformed(e);
		}
	}

	public final String toString() {
		return label;
	}
}
