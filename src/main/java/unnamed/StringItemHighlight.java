/*
 * List cell binder that reuses one widget for every row, filling it with an attachment's label and
 * icon. A row is highlighted when it is selected and the list has focus. In that state paint draws
 * the frame image twice, one frame height apart.
 */
package unnamed;

public final class StringItemHighlight extends Widget implements Binder {
    private Image2 frame;
    private boolean highlighted;
    private boolean selected;

    public StringItemHighlight(Image2 frame) {
        super("");
        this.frame = frame;
    }

    public final Component bind(ListView list, Object data, int index, boolean selected) {
        highlighted = selected & list.isFocused();
        // For a null row, highlighted has already been updated before null is returned.
        if (data == null) {
            return null;
        }
        AttachmentInfo item = (AttachmentInfo) data;
        if (highlighted) {
            setHighlighted(true);
            setIcon(item.icon);
        } else {
            setHighlighted(false);
            setIcon(item.icon);
        }
        getStyle().setAlignment(0);
        setText(item.label);
        return this;
    }

    public final Component getHighlight(ListView list) {
        return null;
    }

    public final void paint(Painter g) {
        super.paint(g);
        if (highlighted && selected) {
            g.drawImage(frame, getX(), getY());
            g.drawImage(frame, getX(), getY() + frame.getHeight());
        }
    }

    /**
     * Copies the highlight state into selected, which paint also requires before drawing the
     * frame.
     */
    public final void setHighlighted(boolean visible) {
        super.setHighlighted(visible);
        this.selected = visible;
    }
}
