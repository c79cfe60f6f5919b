package unnamed;

/** Cell renderer of a ListView. */
public interface Binder {
    /** the component that paints the item at index; null paints nothing */
    Component bind(ListView list, Object value, int index, boolean selected);

    /** the component painted behind the selected cell, or null */
    Component getHighlight(ListView list);
}
