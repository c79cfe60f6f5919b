/*
 * On each command, asks the owning account form to refresh its ports.
 */
package unnamed;

final class ReloadListener implements ItemListener {
	private final AccountDefinitionForm owner;

	ReloadListener(AccountDefinitionForm owner) {
		this.owner = owner;
	}

	public final void onCommand(NotificationBase evt) {
		AccountDefinitionForm.refreshPorts(owner);
	}

}
