package unnamed;

/**
 * Handler of the PC connector description on the setup page: opens the PC connector form.
 */
final class PcConnectorBinder implements ActionListener {
	private final MainController owner;

	PcConnectorBinder(MainController owner, Widget pcConnector) {
		this.owner = owner;
		pcConnector.setFocusable(true);
	}

	public final void actionPerformed(NotificationBase e) {
		owner.showAccountForm(9);
	}
}
