/*
 * Callback interface with one method taking an int minutesOfDay value.
 */
package unnamed;

public interface TimeListener {
    void update(int minutesOfDay);
}
