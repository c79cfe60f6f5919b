package unnamed;

/**
 * Ends the session of the account that case 51 removed (AccountManager.removeCurrentAccount): reloads the accounts and shows the list.
 */
final class LogoutCommand extends NotificationBase {
	LogoutCommand(MainController owner, Object source) {
		super(source);
	}

	public final CommandItem getCommand() {
		AccountManager.getInstance().loadAccounts();
		return Constants.CMD_BACK;
	}
}
