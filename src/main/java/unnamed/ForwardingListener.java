/*
 * Adapts handler callbacks to the display given at construction: onResize passes its two
 * coordinates to resize unchanged and onClose calls close, with no state of its own.
 */
package unnamed;

/**
 * Forwards resize and close events to a display.
 *
 */
final class ForwardingListener implements Listener2 {

    /** Display2 Listener2 target. */
    private final Display2 target;

    /**
     * Constructor.
     * @param target Display the events go to.
     */
    ForwardingListener( Display2 target ) {

        this.target = target;
    }

    /** Call for display resize(). */
    public final void onResize( int x, int y ) {

        target.resize( x, y );
    }

    /** Call for close(). */
    public final void onClose() {

        target.close();
    }
}
