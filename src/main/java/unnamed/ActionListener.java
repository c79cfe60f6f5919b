/*
 * Callback that receives each NotificationBase; implementations read its command.
 */
package unnamed;

public interface ActionListener {
    void actionPerformed(NotificationBase event);
}
