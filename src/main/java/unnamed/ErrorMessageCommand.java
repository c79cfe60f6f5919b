/*
 * The constructor stores the message in Constants.statusText so that Help can show it again, and
 * getCommand shows it in a type 1 error dialog with OK.
 */
package unnamed;

/**
 * Shows an error message; Help (ErrorCommand) shows it again.
 */
final class ErrorMessageCommand extends NotificationBase {
	private final String message;

	ErrorMessageCommand(MainController owner, Object source, String message) {
		super(source);
		this.message = message;
		Constants.statusText = message;
	}

	public final CommandItem getCommand() {
		MainController.showDialog("Error", message, (byte) 1, new CommandItem[]{
					Constants.CMD_OK
				});
		return Constants.emptyItem;
	}
}
