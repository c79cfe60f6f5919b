package unnamed;

final class CleanupRunnable implements Runnable {
    private final Host owner;
    
    CleanupRunnable (final Host owner) {
        this.owner = owner;
    }
    
    public final void run() {
        Host.getHost(this.owner).pool.clear();
        Host.getHost(this.owner).buffer = null;
        System.gc();
    }
}
