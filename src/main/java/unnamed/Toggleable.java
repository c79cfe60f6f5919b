/*
 * Package-private interface for an item with a checked flag to read and set, plus a refresh call.
 */
package unnamed;

interface Toggleable {
    boolean isChecked();
    void setChecked(boolean checked);
    void refresh();
}
