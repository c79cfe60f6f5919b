package unnamed;

final class AccountRefresher implements ActionListener {

	private final AccountDefinitionForm account;

	AccountRefresher(AccountDefinitionForm account) {
		this.account = account;
	}

	public final void actionPerformed(NotificationBase b) {
		AccountDefinitionForm.refreshPorts(account);
	}
}
