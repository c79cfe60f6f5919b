package unnamed;

/**
 * Handler of the message details: Back returns to the message, other commands go to the controller.
 */
final class AttachmentListener implements ActionListener {
	private final MainController ctrl;
	private final MailEntry entry;

	AttachmentListener(MainController ctrl, MailEntry entry) {
		this.ctrl = ctrl;
		this.entry = entry;
	}

	public final void actionPerformed(NotificationBase e) {
		if (e.getCommand() == Constants.CMD_BACK_TO_MESSAGE) {
			ctrl.openMessage(entry);
		} else {
			ctrl.onCommand(e);
		}
	}
}
