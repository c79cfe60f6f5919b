package unnamed;

/**
 * Help: the account's last status or error message from the service, else how to use the account list.
 */
final class ErrorCommand extends NotificationBase {
	ErrorCommand(MainController owner, Object source) {
		super(source);
	}

	public final CommandItem getCommand() {
		String text = Constants.statusText;
		if (text == null || text.length() == 0) {
			text = "Select an account and press Open to read its mail, or select \"Add new\" to add an account. The menu connects, disconnects, syncs and edits the selected account.";
		}
		MainController.showDialog(Constants.loginFailed ? "Error" : "Help", text, (byte) 3, new CommandItem[]{
					Constants.CMD_OK
				});
		return Constants.emptyItem;
	}
}
