/*
 * A button with a selected flag that the user can toggle. Painting and preferred size both come
 * from the current StyleManager renderer, and describe() adds the flag to the superclass text.
 */
package unnamed;

public final class CheckBox extends Button {
    private boolean selected = false;

    public CheckBox(String label) {
        this(label, null);
    }

    public CheckBox() {
        this("");
    }

    private CheckBox(String label, Image2 image) {
        super(label, null);
    }

    protected final String getTypeName() {
        return "CheckBox";
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    /**
     * The flag flips only when canChangeState() allows it, and it flips before super.release()
     * runs, so anything that call triggers already sees the new value.
     */
    public final void release() {
        if (canChangeState()) selected = !selected;
        super.release();
    }

    public final void paint(Painter g) {
        StyleManager.getInstance().getRenderer().paint(g, this);
    }

    protected final Dimension computeSize() {
        return StyleManager.getInstance().getRenderer().preferredSize(this);
    }

    protected final String describe() {
        StringBuffer str = new StringBuffer();
        str.append(super.describe())
            .append(", selected = ").append(selected);
        return str.toString();
    }
}
