package unnamed;

/** Combo box: shows the selected choice; LEFT/RIGHT step through the choices. */
public final class ChoiceBox extends ListView {
    public ChoiceBox(String[] choices) {
        super(choices);
        setOrientation(1);
    }

    protected final String getTypeName() {
        return "ComboBox";
    }

    public final void paint(Painter g) {
        StyleManager.getInstance().getRenderer().paint(g, this);
    }

    protected final Dimension computeSize() {
        return StyleManager.getInstance().getRenderer().preferredSize(this);
    }
}
