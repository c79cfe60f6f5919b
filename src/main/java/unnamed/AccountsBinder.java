package unnamed;

/**
 * List listener of the account list: the last row adds an account, an account row opens its folders.
 */
final class AccountsBinder implements ActionListener {
	private final MainController owner;
	private final ListView list;

	AccountsBinder(MainController owner, ListView list) {
		this.owner = owner;
		this.list = list;
	}

	public final void actionPerformed(NotificationBase e) {
		if (list.getSelectedItem() == null) {
			MainController.showMultiAccountCheck(owner);
		} else {
			owner.onCommand(new NotificationBase(Constants.CMD_OPEN_ACCOUNT));
		}
	}
}
