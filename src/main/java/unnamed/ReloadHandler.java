/*
 * Action listener tied to one AccountDefinitionForm; each event ignores its data and calls the
 * static refreshPorts with that form, holding no other state.
 */
package unnamed;

/**
 * Action handler that refreshes the ports of an account definition form.
 *
 */
final class ReloadHandler implements ActionListener {

    /** Current sender. */
    private final AccountDefinitionForm owner;

    /**
     * Constructor.
     * @param owner Current form.
     */
    ReloadHandler ( AccountDefinitionForm owner ) {

        this.owner = owner;
    }

    /*
     * Refreshes the ports of the form; the event data is not used.
     */
    public final void actionPerformed( NotificationBase data ) {

        AccountDefinitionForm.refreshPorts( owner );
    }
}
