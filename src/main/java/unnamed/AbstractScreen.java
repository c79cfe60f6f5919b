package unnamed;

public abstract class AbstractScreen implements ScreenChangeListener {
    private Component leftPane;
    private Component rightPane;

    public final void setPanes(Component left2, Component right2) {
        leftPane = left2;
        rightPane = right2;
        if ((left2 != null) && ((left2 instanceof Container))) {
            ((Container) left2).relayout();
        }
        if ((right2 != null) && ((right2 instanceof Container))) {
            ((Container) right2).relayout();
        }
    }

    public final void begin(Mailbox left, Mailbox right) {
        setPanes(left, right);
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
