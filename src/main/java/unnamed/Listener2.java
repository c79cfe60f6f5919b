/*
 * Two callbacks: onResize with two ints, and onClose.
 */
package unnamed;

interface Listener2 {
    void onResize(int x, int y);
    void onClose();
}
