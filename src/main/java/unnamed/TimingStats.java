/*
 * Public mutable holder for connection times, byte counts and the received-mail count, all
 * starting at zero.
 */
package unnamed;

public final class TimingStats {
    public long connectedAt;
    public long lastConnectedAt;
    public long bytesUploaded;
    public long bytesDownloaded;
    public long mailsReceived;

    public TimingStats() {
        connectedAt = 0;
        lastConnectedAt = 0;
        bytesUploaded = 0;
        bytesDownloaded = 0;
        mailsReceived = 0;
    }
}
