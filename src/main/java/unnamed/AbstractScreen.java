/*
 * Holds the left and right panes a screen shows. setPanes stores both panes and relays out any
 * that is a Container. onHide drops both references and calls System.gc(). Subclasses supply copy
 * and may override onShow.
 */
package unnamed;

public abstract class AbstractScreen implements ScreenChangeListener {
    private Component leftPane;
    private Component rightPane;

    public final void setPanes(Component left, Component right) {
        leftPane = left;
        rightPane = right;
        if ((left != null) && ((left instanceof Container))) {
            ((Container) left).relayout();
        }
        if ((right != null) && ((right instanceof Container))) {
            ((Container) right).relayout();
        }
    }

    public void onShow() {
    }

    public abstract AbstractScreen copy();

    public final Component getRightPane() {
        return rightPane;
    }

    public final Component getLeftPane() {
        return leftPane;
    }

    public void onHide() {
        leftPane = null;
        rightPane = null;
        System.gc();
    }
}
