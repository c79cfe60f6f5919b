package unnamed;

/**
 * List listener of the account types: the chosen type goes on as Next does.
 */
final class AccountTypesBinder implements ActionListener {
	private final MainController owner;

	AccountTypesBinder(MainController owner, ListView list) {
		this.owner = owner;
	}

	public final void actionPerformed(NotificationBase e) {
		owner.onCommand(new NotificationBase(Constants.CMD_NEXT));
	}
}
