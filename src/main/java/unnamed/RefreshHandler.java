/*
 * Action listener bound to one AccountDefinitionForm; every event, whatever its data, runs the
 * form's static refreshPorts on that same form, so repeated events repeat the refresh.
 */
package unnamed;

/**
 * Action handler that refreshes the ports of an account definition form.
 *
 */
final class RefreshHandler implements ActionListener {

    /** Current sender. */
    private final AccountDefinitionForm owner;

    /**
     * Constructor.
     * @param owner Current form.
     */
    RefreshHandler ( AccountDefinitionForm owner ) {

        this.owner = owner;
    }

    /*
     * Refreshes the ports of the form; the event data is not used.
     */
    public final void actionPerformed( NotificationBase data ) {

        AccountDefinitionForm.refreshPorts( owner );
    }
}
