package unnamed;

/**
 * Asks the service for the current account's new mail and shows the folder again.
 */
final class RefreshCommand extends NotificationBase {
	RefreshCommand(MainController owner, Object source) {
		super(source);
	}

	public final CommandItem getCommand() {
		AccountManager.resetState();
		return Constants.CMD_BACK_TO_INBOX;
	}
}
