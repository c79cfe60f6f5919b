/*
 * Children sit in a Vector in insertion order, with optional string constraints kept in a
 * Hashtable keyed by the child, and the Layout places them lazily. add, remove and setLayout call
 * invalidate(true), while paint calls layoutIfNeeded, which runs relayout when needsLayout is set
 * and then descends into child containers. relayout places the children, limits their heights
 * unless this container scrolls, recurses, and keeps scrollY within the content. scrollTo either
 * moves scrollY here or passes the rectangle, shifted into the parent's coordinates, up to a
 * scrollable ancestor.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A component holding children placed by a Layout. Children paint in this container's
 * coordinates: paint translates by (getX(), getY() - scroll) and clips to the bounds. The layout
 * runs lazily before painting once a child or the size changed.
 */
public class Container extends Component {
    private final Vector children = new Vector();
    /**
     * Only children added with a constraint get an entry, so getConstraint returns null for the
     * others.
     */
    private final Hashtable constraints = new Hashtable();
    private Layout layout;
    private boolean needsLayout = true;
    private boolean scrollable;
    /**
     * Vertical offset of the content in pixels; relayout and scrollTo keep it between 0 and the
     * content height minus the visible height.
     */
    private int scrollY;

    public Container() {
        // BoxLayout(2) stacks children along Y, as ContainerLayout notes (axis 2 = Y).
        this(new BoxLayout(2));
    }

    public Container(Layout layout) {
        this.layout = layout;
        setFocusable(false);
    }

    protected String getTypeName() { return "Container"; }

    public void setLayout(Layout layout) {
        this.layout = layout;
        invalidate(true);
    }

    public void add(Component c) {
        add(null, c);
    }

    public void add(String constraint, Component c) {
        // paint draws in this order, while getComponentAt searches backwards, so the last-added of
        // overlapping children is the one hit.
        children.addElement(c);
        if (constraint != null) {
            constraints.put(c, constraint);
        }
        c.setParent(this);
        invalidate(true);
    }

    public void remove(Component c) {
        children.removeElement(c);
        constraints.remove(c);
        c.setParent(null);
        // deactivate on a Container reaches every descendant, so a removed subtree is deactivated
        // as a whole.
        c.deactivate();
        invalidate(true);
    }

    public void removeAll() {
        // Each remove shifts the Vector down, so index 0 is always the next child until none are
        // left.
        while (children.size() > 0) {
            remove(getChild(0));
        }
    }

    public boolean contains(Component c) { return children.contains(c); }
    public int getChildCount() { return children.size(); }
    public Component getChild(int i) { return (Component) children.elementAt(i); }
    final Object getConstraint(Component c) { return constraints.get(c); }

    protected Dimension computeSize() {
        return layout.measure(this);
    }

    void invalidateLayout() {
        needsLayout = true;
    }

    /** places the children now, then their children */
    public void relayout() {
        // The flag is cleared before layout runs, so a request set through invalidateLayout during
        // layout stays set for the next pass.
        needsLayout = false;
        layout.layout(this);
        for (int i = 0; i < children.size(); i++) {
            Component c = getChild(i);
            // With height 100, a child at y 80 and height 40 is cut to 20, and one at y 120 gets
            // 0.
            if (!scrollable && c.getY() + c.getHeight() > getHeight()) {
                c.setHeight(Math.max(0, getHeight() - c.getY())); // a container that does not scroll gives a child at most the rest of its height
            }
            if (c instanceof Container) {
                ((Container) c).relayout();
            }
            c.updateLayout();
        }
        // With content 300 and height 100, scrollY stays in 0..200; when content is shorter than
        // the view, the negative upper bound yields 0.
        scrollY = Math.max(0, Math.min(scrollY, getContentHeight() - getHeight()));
    }

    final void layoutIfNeeded() {
        if (needsLayout) {
            relayout();
        }
        // Children are visited even when this container was clean, since their own flags may be
        // set.
        for (int i = 0; i < children.size(); i++) {
            Component c = getChild(i);
            if (c instanceof Container) {
                ((Container) c).layoutIfNeeded();
            }
        }
    }

    void deactivate() {
        for (int i = 0; i < children.size(); i++) {
            getChild(i).deactivate();
        }
    }

    void setScrollable(boolean b) {
        scrollable = b;
        scrollY = 0;
    }

    final int getScrollY() { return scrollY; }

    private int getContentHeight() {
        int h = 0;
        for (int i = 0; i < children.size(); i++) {
            Component c = getChild(i);
            // Content height is the lowest child bottom including its margin(2), plus this
            // container's padding(2).
            h = Math.max(h, c.getY() + c.getHeight() + c.getItemStyle().getMargin(2));
        }
        return h + getItemStyle().getPadding(2);
    }

    public void scrollTo(Bounds r, Component c) {
        if (scrollable) {
            int top = r.getTop();
            int bottom = top + r.getSize().getHeight();
            // With scrollY 0 and height 100, a rectangle at top 150 and height 30 ends at 180, so
            // scrollY becomes 80; if a rectangle is taller than the view, the top test runs last
            // and shows its top.
            if (bottom > scrollY + getHeight()) {
                scrollY = bottom - getHeight();
            }
            if (top < scrollY) {
                scrollY = top;
            }
            scrollY = Math.max(0, Math.min(scrollY, getContentHeight() - getHeight()));
            repaint();
        } else if (getParent() != null) {
            // The rectangle is converted to the parent's coordinates by adding this container's x,
            // and its y minus its own offset.
            getParent().scrollTo(new Bounds(getX() + r.getLeft(), getY() - scrollY + r.getTop(), r.getSize()), this);
        }
    }

    /** makes a child visible by scrolling (for focus moves) */
    final void scrollToChild(Component c) {
        scrollTo(new Bounds(c.getX(), c.getY(), c.getWidth(), c.getHeight()), c);
    }

    public void paint(Painter g) {
        layoutIfNeeded();
        super.paint(g);
        // The caller's clip is saved so siblings painted after this container are not clipped to
        // its bounds.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(getX(), getY(), getWidth(), getHeight());
        g.translate(getX(), getY() - scrollY);
        for (int i = 0; i < children.size(); i++) {
            Component c = getChild(i);
            // The test is in content coordinates: a child is painted only if its band overlaps
            // scrollY to scrollY plus the height.
            if (c.isVisible() && c.getY() - scrollY < getHeight() && c.getY() + c.getHeight() > scrollY) {
                c.paint(g);
            }
        }
        // This exactly undoes the translate above, so the caller's origin is restored.
        g.translate(-getX(), scrollY - getY());
        g.setClip(cx, cy, cw, ch);
        if (scrollable && getContentHeight() > getHeight()) {
            int h = getContentHeight();
            // Thumb position and size are fractions of the content: with content 400, height 100
            // and scrollY 150 they are 0.375 and 0.25.
            StyleManager.getInstance().getRenderer().paintScrollBar(g, this, (float) scrollY / h, (float) getHeight() / h);
        }
    }

    /** the deepest visible component at the absolute point, or null */
    final Component getComponentAt(int x, int y) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Component c = getChild(i);
            if (c.isVisible() && c.contains(x, y)) {
                if (c instanceof Container) {
                    Component d = ((Container) c).getComponentAt(x, y);
                    return d != null ? d : c;
                }
                return c;
            }
        }
        return null;
    }

    /** the focusable components in order, depth first */
    final void collectFocusable(Vector v) {
        for (int i = 0; i < children.size(); i++) {
            Component c = getChild(i);
            if (c.isFocusable()) {
                v.addElement(c);
            }
            // The children of an invisible container are skipped, but the container itself is
            // still listed if it is focusable.
            if (c instanceof Container && c.isVisible()) {
                ((Container) c).collectFocusable(v);
            }
        }
    }
}
