/*
 * Measures milliseconds since the last start() with the system clock; elapsedMillis recomputes the
 * span on each call and caches it, and toString prints that value.
 */
package unnamed;

/**
 * The timer for the number of elapsed milliseconds since an event was started.
 *
 */
public final class Stopwatch {

    /** Start time of tracking event. */
    private long startTime;

    /** Last measured elapsed time. */
    private long lastElapsed;

    /** Whether start() has been called.*/
    private boolean running;

    /**
     * Start measure time for an event.
     */
    public final synchronized void start() {

        startTime = System.currentTimeMillis();

        running = true;
    }

    /**
     * Time since start() in milliseconds; 0 if it was never started.
     * @return Elapsed time.
     */
    public final synchronized long elapsedMillis() {

        // Before any start() the cached value is still its default 0; once started, every call
        // re-reads the clock, and calling start() again restarts from now.
        if ( running ) {

            long now = System.currentTimeMillis();

            lastElapsed = now - startTime;
        }

        return lastElapsed;
    }

    /**
     * @return elapsedMillis() as a string.
     */
    public final String toString() {

        return String.valueOf( elapsedMillis() );
    }
}
