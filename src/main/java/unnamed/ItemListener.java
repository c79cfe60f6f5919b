/*
 * Receives a NotificationBase each time a command is triggered.
 */
package unnamed;

public interface ItemListener {
    void onCommand(NotificationBase event);
}
