/*
 * On each action, disables the outgoing username and password controls while the control from
 * getUseIncomingCredentials is selected and enables them otherwise, reaching every control through
 * AccountDefinitionForm's static accessors.
 */
package unnamed;

final class ToggleStateListener implements ActionListener {
    private final AccountDefinitionForm owner;

    ToggleStateListener(AccountDefinitionForm owner) {
        this.owner = owner;
    }

    public final void actionPerformed(NotificationBase object) {
        if (AccountDefinitionForm.getUseIncomingCredentials(owner).isSelected()) {
            AccountDefinitionForm.getOutgoingUsername(owner).setEnabled(false);
            AccountDefinitionForm.getOutgoingPassword(owner).setEnabled(false);
        } else {
            AccountDefinitionForm.getOutgoingUsername(owner).setEnabled(true);
            AccountDefinitionForm.getOutgoingPassword(owner).setEnabled(true);
        }
    }
}
