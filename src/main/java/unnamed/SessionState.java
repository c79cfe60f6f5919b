/*
 * Records creation time as truncated milliseconds and marks the session active.
 */
package unnamed;

public final class SessionState {
    public int     createdAt;
    public boolean active;

    public SessionState(Storage s) {
        createdAt = (int)System.currentTimeMillis();
        active = true;
    }

}
