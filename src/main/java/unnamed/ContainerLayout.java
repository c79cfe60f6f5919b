package unnamed;

/** Another name of BoxLayout (axis 1 = X, 2 = Y). */
public class ContainerLayout extends BoxLayout {
    public ContainerLayout(int axis) {
        super(axis);
    }
}
