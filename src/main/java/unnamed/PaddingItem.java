package unnamed;

/** Another name of BoxLayout (axis 1 = X, 2 = Y). */
public class PaddingItem extends BoxLayout {
    public PaddingItem(int axis) {
        super(axis);
    }
}
