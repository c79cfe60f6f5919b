/*
 * Callback interface with one method, selectionChanged, which takes no arguments.
 */
package unnamed;

public interface SelectionListener {
    void selectionChanged();
}
