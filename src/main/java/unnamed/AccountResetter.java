package unnamed;

final class AccountResetter implements ActionListener {

	private final AccountDefinitionForm account;

	AccountResetter(AccountDefinitionForm account) {
		this.account = account;
	}

	public final void actionPerformed(NotificationBase n) {
		AccountDefinitionForm.refreshPorts(account);
	}
}
