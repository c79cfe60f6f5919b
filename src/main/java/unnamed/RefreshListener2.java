/*
 * Forwards every action event to AccountDefinitionForm.refreshPorts for its owning form, ignoring
 * the event object.
 */
package unnamed;

final class RefreshListener2 implements ActionListener {
    private final AccountDefinitionForm owner;

    RefreshListener2(AccountDefinitionForm owner) {
        this.owner = owner;
    }

    public final void actionPerformed(NotificationBase object) {
        AccountDefinitionForm.refreshPorts(owner);
    }
}
