package unnamed;

/**
 * Offers the newer version that UpdateChecker found: Download (code 42) opens MainController.upgradeUrl.
 */
final class AboutCommand extends NotificationBase {
	AboutCommand(MainController owner, Object source) {
		super(source);
	}

	public final CommandItem getCommand() {
		CommandItem c = MainController.showDialog("Information", "A new version of miravio is available. Do you wish to download it?", (byte) 3, new CommandItem[]{
					Constants.CMD_LATER, Constants.CMD_DOWNLOAD
				});
		return c == Constants.CMD_DOWNLOAD ? c : Constants.emptyItem;
	}
}
