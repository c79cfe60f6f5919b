package unnamed;

/**
 * Handler of the office-mail setup page: Continue opens the form of the chosen service (OWA, Enterprise or
 * PC connector), Cancel goes back to the account types.
 */
final class OutboxEntryBinder implements ActionListener {
	private final MainController owner;
	private final Mailbox screen;
	private final Widget enterprise;
	private final Widget owa;

	OutboxEntryBinder(MainController owner, Mailbox screen, Widget enterprise, Widget owa) {
		this.owner = owner;
		this.screen = screen;
		this.enterprise = enterprise;
		this.owa = owa;
		enterprise.setFocusable(true); // Continue opens the form of the description chosen
		owa.setFocusable(true);
	}

	public final void actionPerformed(NotificationBase e) {
		CommandItem c = e.getCommand();
		if (c == Constants.CMD_CANCEL) {
			owner.showAccountTypes();
		} else if (c == Constants.CMD_CONTINUE || c == Constants.CMD_SETUP_SELECT) {
			Object focused = screen.getFocusedItem();
			owner.showAccountForm(focused == enterprise ? 0 : focused == owa || focused == null ? 2 : 9);
		} else {
			owner.onCommand(e);
		}
	}
}
