package unnamed;

/**
 * List listener of the rules screen: the inbox sync rules and the attachment size rule.
 */
final class RulesBinder implements ActionListener {
	private final MainController owner;
	private final ListView list;

	RulesBinder(MainController owner, ListView list) {
		this.owner = owner;
		this.list = list;
	}

	public final void actionPerformed(NotificationBase e) {
		if (list.getSelectedIndex() == 0) {
			MainController.showSyncSettings(owner);
		} else {
			MainController.showAttachmentSize(owner);
		}
	}
}
