package unnamed;

/**
 * Deletes the current account after the user confirms, then shows the account list.
 */
final class LogoutCommand extends NotificationBase {
	LogoutCommand(MainController owner, Object source) {
		super(source);
	}

	public final CommandItem getCommand() {
		Account a = AccountManager.getInstance().getCurrentAccount();
		if (a == null || MainController.showDialog("Delete account", "Delete the account " + a.name + "?", (byte) 0, new CommandItem[]{
					Constants.CMD_NO, Constants.CMD_YES
				}) != Constants.CMD_YES) {
			return Constants.CMD_BACK;
		}
		AccountManager.deleteAccount(a);
		AccountManager.getInstance().loadAccounts();
		return Constants.CMD_BACK;
	}
}
