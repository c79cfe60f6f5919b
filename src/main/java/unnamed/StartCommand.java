package unnamed;

/**
 * First run: the licence agreement to accept. Accepting ends the first run and goes on to the account
 * types (code 53); declining exits.
 */
final class StartCommand extends NotificationBase {
	StartCommand(MainController owner, Object source) {
		super(source);
	}

	public final CommandItem getCommand() {
		String text = Constants.licenseAgreement != null ? Constants.licenseAgreement : "Welcome to Miravio!";
		if (MainController.showDialog("License agreement", text, (byte) 3, new CommandItem[]{
					Constants.CMD_DECLINE, Constants.CMD_ACCEPT
				}) != Constants.CMD_ACCEPT) {
			return Constants.CMD_EXIT;
		}
		AccountManager.createMainStore();
		return Constants.CMD_ACCEPT;
	}
}
