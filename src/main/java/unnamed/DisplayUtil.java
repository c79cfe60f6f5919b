/*
 * Static helpers for showing LCDUI screens and waiting on commands through one shared handler. The
 * MIDlet, the commands and the handler are plain static fields. They must all be assigned before
 * any method here is called.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public final class DisplayUtil {
	public static MIDlet midlet;
	public static Command buyCommand;
	public static Command okCommand;
	public static Command cancelCommand;
	public static Command backCommand;
	public static Command helpCommand;
	public static DefaultPaymentHandler commandHandler;

	/**
	 * Makes the screen current, then returns whatever command the shared handler reports for that
	 * screen.
	 */
	public static Command show(Displayable screen) {
		Display.getDisplay(midlet).setCurrent(screen);
		return commandHandler.waitForCommand(screen);
	}

	public static void showMessage(String title, String message) {
		Form form = new Form(title);
		form.append(message);
		form.addCommand(cancelCommand);
		// The loop compares against these local copies. Any command other than cancel is
		// discarded, and waiting simply resumes.
		Command cancel = cancelCommand;
		Display.getDisplay(midlet).setCurrent(form);
		DefaultPaymentHandler handler = commandHandler;
		// blocks until the cancel command is chosen
		while (handler.waitForCommand(form) != cancel) {
		}
	}

	public static void showLocalizedMessage(String titleKey, String messageKey) {
		// Both keys go through Localizer before display.
		showMessage(Localizer.getString(titleKey), Localizer.getString(messageKey));
	}
}
