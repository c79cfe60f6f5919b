/*
 * Callback that receives a NotificationBase when an observed value changes.
 */
package unnamed;

public interface ChangeListener {
    void onValueChanged(NotificationBase event);
}
