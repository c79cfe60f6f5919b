package unnamed;

/** Another name of BoxLayout (axis 1 = X, 2 = Y). */
public class LinearLayout extends BoxLayout {
    public LinearLayout(int axis) {
        super(axis);
    }
}
