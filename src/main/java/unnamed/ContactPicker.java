package unnamed;

import java.util.Vector;

/**
 * List of contacts (or Facebook friends) for a composer's address field: Select appends the chosen one to
 * the field and returns to the composer; New contact stores the addresses typed in the field.
 */
final class ContactPicker extends ImapMailbox implements ActionListener {
	private final ListView list;
	private final TextField2 target;
	private final MailComposer owner;

	ContactPicker(String title, CommandItem[] commands, String[] items, String filter, TextField2 target, MailComposer owner) {
		super(commands);
		this.target = target;
		this.owner = owner;
		if (ContactSearch.query != null) {
			filter = ContactSearch.query;
		}
		Vector shown = new Vector();
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i].toLowerCase().indexOf(filter.toLowerCase()) >= 0) {
				shown.addElement(items[i]);
			}
		}
		setTitle(title);
		list = new ListView(new ListenerContainer(shown));
		list.setFill(4);
		setLayout(new BorderLayout());
		add("Center", list);
		list.setListener(this);
		setHandler(this);
	}

	public final void actionPerformed(NotificationBase e) {
		String text = target.getText();
		if (e.getCommand() == Constants.newContactCommand) {
			com.miravio.utils.ContactStore.addAll(com.miravio.utils.ContactStore.parseContacts(text), true);
			com.miravio.utils.ContactStore.save();
		} else if (list.getSelectedItem() != null) {
			target.setText(text + (text.length() > 0 && !text.trim().endsWith(";") ? ";" : "") + list.getSelectedItem() + ";");
		}
		owner.show();
	}
}
