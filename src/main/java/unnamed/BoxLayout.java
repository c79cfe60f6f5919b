/*
 * Lays children out in order from the container's padding corner, offsetting each by its margins.
 * measure adds the same margin and padding sums that layout advances by, so a container given its
 * measured size fits its children at preferred size.
 */
package unnamed;

/**
 * Lays the children out in one row (axis 1, X) or one column (axis 2, Y), each at its preferred
 * size along the axis and stretched across it.
 */
public class BoxLayout extends Layout {
    private final int axis;

    public BoxLayout(int axis) {
        this.axis = axis;
    }

    public void layout(Container c) {
        ItemStyle cs = c.getItemStyle();
        int x = cs.getPadding(1);
        int y = cs.getPadding(0);
        int w = c.getWidth() - x - cs.getPadding(3);
        int h = c.getHeight() - y - cs.getPadding(2);
        for (int i = 0; i < c.getChildCount(); i++) {
            Component child = c.getChild(i);
            ItemStyle s = child.getItemStyle();
            // Axis 1 builds a row; any other axis value takes the column branch.
            if (axis == 1) {
                child.setX(x + s.getMargin(1));
                child.setY(y + s.getMargin(0));
                child.setWidth(child.getPreferredWidth());
                // Across the axis the child fills the inner height less its own top and bottom
                // margins.
                child.setHeight(h - s.getMargin(0) - s.getMargin(2));
                // The cursor moves by the child's width plus both side margins: width 40 with
                // margins 2 and 3 moves x by 45.
                x += child.getWidth() + s.getMargin(1) + s.getMargin(3);
            } else {
                child.setX(x + s.getMargin(1));
                child.setY(y + s.getMargin(0));
                child.setWidth(w - s.getMargin(1) - s.getMargin(3));
                child.setHeight(child.getPreferredHeight());
                y += child.getHeight() + s.getMargin(0) + s.getMargin(2);
            }
        }
    }

    public Dimension measure(Container c) {
        int w = 0;
        int h = 0;
        for (int i = 0; i < c.getChildCount(); i++) {
            Component child = c.getChild(i);
            ItemStyle s = child.getItemStyle();
            // Preferred size plus margins is the same outer size that layout steps by.
            int cw = child.getPreferredWidth() + s.getMargin(1) + s.getMargin(3);
            int ch = child.getPreferredHeight() + s.getMargin(0) + s.getMargin(2);
            if (axis == 1) {
                w += cw;
                h = Math.max(h, ch);
            } else {
                w = Math.max(w, cw);
                h += ch;
            }
        }
        ItemStyle cs = c.getItemStyle();
        return new Dimension(w + cs.getPadding(1) + cs.getPadding(3), h + cs.getPadding(0) + cs.getPadding(2));
    }
}
