package unnamed;

/** A label whose text may be kept to one line and scroll sideways (ticker) while it is focused. */
public class Label extends Widget {
    public Label(String text) {
        super(text);
    }

    public final void setSingleLine(boolean b) {
        setWrapping(!b);
    }

    /** false stops the ticker started by startScroll */
    public final void setScrolling(boolean b) {
        if (!b) {
            startScroll(0L, false);
        }
    }
}
