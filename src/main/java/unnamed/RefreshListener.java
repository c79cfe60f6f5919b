/*
 * On each command, asks the owning account form to refresh its ports.
 */
package unnamed;

final class RefreshListener implements ItemListener {
	private final AccountDefinitionForm owner;

	RefreshListener(AccountDefinitionForm owner) {
		this.owner = owner;
	}

	public final void onCommand(NotificationBase evt) {
		AccountDefinitionForm.refreshPorts(owner);
	}
}
