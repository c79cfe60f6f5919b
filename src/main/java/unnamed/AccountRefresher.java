/*
 * When notified, calls AccountDefinitionForm.refreshPorts for the form it was built with.
 */
package unnamed;

final class AccountRefresher implements ActionListener {

	private final AccountDefinitionForm form;

	AccountRefresher(AccountDefinitionForm form) {
		this.form = form;
	}

	public final void actionPerformed(NotificationBase b) {
		AccountDefinitionForm.refreshPorts(form);
	}
}
