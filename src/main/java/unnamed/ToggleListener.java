/*
 * Enables the outgoing username and password fields only when the incoming credentials are not
 * reused.
 */
package unnamed;

final class ToggleListener implements ItemListener {
	private final AccountDefinitionForm owner;

	ToggleListener(AccountDefinitionForm owner) {
		this.owner = owner;
	}
	
	public final void onCommand(NotificationBase evt) {
		// The checkbox state is read on every event, so each toggle leaves the two fields
		// consistent with it.
		if (AccountDefinitionForm.getUseIncomingCredentials(owner).isSelected()) {
			AccountDefinitionForm.getOutgoingUsername(owner).setEnabled(false);
			AccountDefinitionForm.getOutgoingPassword(owner).setEnabled(false);
		} else {
			AccountDefinitionForm.getOutgoingUsername(owner).setEnabled(true);
			AccountDefinitionForm.getOutgoingPassword(owner).setEnabled(true);
		}
	}

}
