package unnamed;

/** Places the children of a container (layout) and tells its preferred size (measure). */
public abstract class Layout {
    public abstract void layout(Container container);

    public abstract Dimension measure(Container container);
}
