package unnamed;

/**
 * Places children by the constraint they were added with: "North" and "South" span the width at
 * their preferred height, "West" and "East" take their preferred width between them, "Center"
 * (also the default) gets the rest.
 */
public class BorderLayout extends Layout {

    public void layout(Container c) {
        ItemStyle cs = c.getItemStyle();
        int top = cs.getPadding(0);
        int bottom = c.getHeight() - cs.getPadding(2);
        int left = cs.getPadding(1);
        int right = c.getWidth() - cs.getPadding(3);
        Component n = get(c, "North"), s = get(c, "South"), e = get(c, "East"), w = get(c, "West"), m = get(c, "Center");
        if (n != null) {
            top += place(n, left, top, right - left, height(n));
        }
        if (s != null) {
            bottom -= place(s, left, bottom - height(s), right - left, height(s));
        }
        if (w != null) {
            place(w, left, top, width(w), bottom - top);
            left += width(w);
        }
        if (e != null) {
            place(e, right - width(e), top, width(e), bottom - top);
            right -= width(e);
        }
        if (m != null) {
            place(m, left, top, right - left, bottom - top);
        }
    }

    /** sets the bounds of c to the box (x, y, w, h) less its margins; returns h */
    private static int place(Component c, int x, int y, int w, int h) {
        ItemStyle s = c.getItemStyle();
        c.setX(x + s.getMargin(1));
        c.setY(y + s.getMargin(0));
        c.setWidth(w - s.getMargin(1) - s.getMargin(3));
        c.setHeight(h - s.getMargin(0) - s.getMargin(2));
        return h;
    }

    private static Component get(Container c, String where) {
        for (int i = 0; i < c.getChildCount(); i++) {
            Object k = c.getConstraint(c.getChild(i));
            if (where.equals(k == null ? "Center" : k)) {
                return c.getChild(i);
            }
        }
        return null;
    }

    public Dimension measure(Container c) {
        Component n = get(c, "North"), s = get(c, "South"), e = get(c, "East"), w = get(c, "West"), m = get(c, "Center");
        int mw = width(w) + width(m) + width(e);
        int mh = Math.max(height(w), Math.max(height(m), height(e)));
        ItemStyle cs = c.getItemStyle();
        return new Dimension(Math.max(mw, Math.max(width(n), width(s))) + cs.getPadding(1) + cs.getPadding(3),
                height(n) + mh + height(s) + cs.getPadding(0) + cs.getPadding(2));
    }

    private static int width(Component c) {
        return c == null ? 0 : c.getPreferredWidth() + c.getItemStyle().getMargin(1) + c.getItemStyle().getMargin(3);
    }

    private static int height(Component c) {
        return c == null ? 0 : c.getPreferredHeight() + c.getItemStyle().getMargin(0) + c.getItemStyle().getMargin(2);
    }
}
