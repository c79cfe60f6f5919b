package unnamed;

/**
 * Reloads the account list.
 */
final class ReloadCommand extends NotificationBase {
	ReloadCommand(MainController owner, Object source) {
		super(source);
	}

	public final CommandItem getCommand() {
		return Constants.CMD_BACK;
	}
}
