/*
 * When notified, calls AccountDefinitionForm.refreshPorts for the form it was built with.
 */
package unnamed;

final class AccountResetter implements ActionListener {

	private final AccountDefinitionForm form;

	AccountResetter(AccountDefinitionForm form) {
		this.form = form;
	}

	public final void actionPerformed(NotificationBase n) {
		AccountDefinitionForm.refreshPorts(form);
	}
}
