/*
 * When run, empties the owner's pool, drops its buffer reference and requests a garbage
 * collection.
 */
package unnamed;

final class CleanupRunnable implements Runnable {
    private final Host owner;
    
    CleanupRunnable (final Host owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.pool.clear();
        this.owner.buffer = null;
        System.gc();
    }
}
