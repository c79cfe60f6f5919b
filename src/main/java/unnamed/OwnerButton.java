/*
 * A named code whose handle ignores its data and calls notifyOwner on the owner fixed at
 * construction, with the name passed up to CommandItem.
 */
package unnamed;

/**
 * Owner named code for action handler.
 *
 */
final class OwnerButton extends CommandItem {

    /** The owner component for notify from this button. */
    private final Owner owner;

    /**
     * Constructor.
     * @param owner Component.
     * @param name The name of code.
     */
    OwnerButton( Owner owner, String name ) {

        super( name );

        this.owner = owner;
    }

    /**
     * Active named code
     * @param data Named code data set.
     */
    public final void actionPerformed ( NotificationBase data ) {

        owner.notifyOwner();
    }
}
