package unnamed;

/**
 * Shows an error message.
 */
final class ErrorMessageCommand extends NotificationBase {
	private final String message;

	ErrorMessageCommand(MainController owner, Object source, String message) {
		super(source);
		this.message = message;
	}

	public final CommandItem getCommand() {
		MainController.showDialog("Error", message, (byte) 1, new CommandItem[]{
					Constants.CMD_OK
				});
		return Constants.emptyItem;
	}
}
