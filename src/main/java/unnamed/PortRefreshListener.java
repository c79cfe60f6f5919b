/*
 * Recomputes the form's default ports whenever a protocol or SSL radio button fires.
 */
package unnamed;

final class PortRefreshListener implements ActionListener {

	PortRefreshListener(AccountDefinitionForm f) {
		form = f;
	}

	public final void actionPerformed(NotificationBase event) {
		AccountDefinitionForm.refreshPorts(form);
	}

	private final AccountDefinitionForm form;


}
