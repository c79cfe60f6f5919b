/*
 * Callbacks for reporting a change to an item in a container and for asking the user about a
 * pending item.
 */
package unnamed;

public interface Listener {
    void onChange(final ItemKey item, final ItemKey container, final int reason, final int status, final String extra);
    String askUser(final int category, final int reason, final ItemKey pendingItem);
}
