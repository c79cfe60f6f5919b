package unnamed;

/** Default cell renderer: a label showing the item's text. */
public class Renderer extends Widget implements Binder {
    private Widget focus;

    public Component bind(ListView list, Object value, int index, boolean selected) {
        setText(value == null ? "" : value.toString());
        setSelected(selected);
        return this;
    }

    public Component getHighlight(ListView list) {
        if (focus == null) {
            focus = new Widget();
            focus.setHighlighted(true);
        }
        return focus;
    }
}
