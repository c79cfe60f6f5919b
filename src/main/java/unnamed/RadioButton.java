package unnamed;

/** A button that is selected on release, the only selected one of its RadioGroup. */
public final class RadioButton extends Button {
    private boolean selected;
    RadioGroup group;

    public RadioButton(String label) {
        super(label);
    }

    protected final String getTypeName() {
        return "RadioButton";
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    public final void release() {
        if (group != null) {
            group.select(this);
        } else {
            setSelected(true);
        }
        super.release();
    }

    public final void paint(Painter g) {
        StyleManager.getInstance().getRenderer().paint(g, this);
    }

    protected final Dimension computeSize() {
        return StyleManager.getInstance().getRenderer().preferredSize(this);
    }
}
