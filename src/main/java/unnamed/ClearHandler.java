/*
 * Action listener holding one AccountDefinitionForm; any event, its data unused, calls the static
 * refreshPorts with that form and nothing else.
 */
package unnamed;

/**
 * Action handler that refreshes the ports of an account definition form.
 *
 */
final class ClearHandler implements ActionListener {

    /** Current sender. */
    private final AccountDefinitionForm owner;

    /**
     * Constructor.
     * @param owner Current form.
     */
    ClearHandler ( AccountDefinitionForm owner ) {

        this.owner = owner;
    }

    /*
     * Refreshes the ports of the form; the event data is not used.
     */
    public final void actionPerformed( NotificationBase data ) {

        AccountDefinitionForm.refreshPorts( owner );
    }
}
