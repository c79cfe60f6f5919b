package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Root of the toolkit's component tree. Bounds are relative to the parent container, and
 * paint(Painter) draws at (getX(), getY()) in the parent's coordinates. The preferred size is
 * computed once by computeSize() and cached until invalidate(). Keys reach the focused component
 * through handleKey / handleKeyRelease / handleRepeat, sent by its form.
 */
public class Component {
    private int x, y, width, height;
    private Container parent;
    private Style style;
    private Dimension preferred;
    private boolean fixedSize;
    private boolean focusable = true;
    private boolean focused;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean scrollbarVisible;
    private int fill;
    private boolean wrapping;
    private boolean opaque = true;
    private boolean expandable;
    private boolean bordered = true;

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }

    public void setWidth(int w) {
        if (w != width) {
            width = w;
            if (!fixedSize) {
                preferred = null; // the preferred height may depend on the width (wrapped text)
            }
            invalidateLayout();
        }
    }

    public void setHeight(int h) {
        if (h != height) {
            height = h;
            invalidateLayout();
        }
    }

    /** x on the screen: sum of the parents' offsets */
    final int getAbsoluteX() {
        return parent == null ? x : x + parent.getAbsoluteX();
    }

    final int getAbsoluteY() {
        return parent == null ? y : y + parent.getAbsoluteY() - parent.getScrollY();
    }

    private Dimension getPreferredSize() {
        if (preferred == null) {
            preferred = computeSize();
        }
        return preferred;
    }

    public int getPreferredWidth() { return getPreferredSize().getWidth(); }
    public int getPreferredHeight() { return getPreferredSize().getHeight(); }

    public void setPreferredSize(Dimension d) {
        preferred = d;
        fixedSize = true;
    }

    public void setPreferredHeight(int h) {
        setPreferredSize(new Dimension(getPreferredWidth(), h));
    }

    /** preferred-size hook: padding only */
    protected Dimension computeSize() {
        ItemStyle s = getStyle();
        return new Dimension(s.getPadding(1) + s.getPadding(3), s.getPadding(0) + s.getPadding(2));
    }

    /** UIID under which the theme styles this component */
    protected String getTypeName() { return "Component"; }

    protected Style getStyle() {
        return ownStyle();
    }

    /** the component's own style, not through getStyle (Button's pressed getStyle reads this one) */
    private Style ownStyle() {
        if (style == null) {
            style = StyleManager.getInstance().getStyle(getTypeName());
        }
        return style;
    }

    final Style getItemStyle() { return ownStyle(); }

    public void setStyle(ItemStyle s) {
        style = (Style) s;
        invalidate(true);
    }

    public void setFocusable(boolean b) { focusable = b; }

    /** focus links: the component DOWN, RIGHT and UP go to from this one, instead of the next or previous */
    private Component nextDown, nextRight, nextUp;
    public void setNextFocusDown(Component c) { nextDown = c; }
    public void setNextFocusRight(Component c) { nextRight = c; }
    public void setNextFocusUp(Component c) { nextUp = c; }
    final Component getLink(int action) { return action == Canvas.DOWN ? nextDown : action == Canvas.RIGHT ? nextRight : action == Canvas.UP ? nextUp : null; }
    public boolean isFocusable() { return focusable && visible; }
    public boolean isFocused() { return focused; }
    public boolean isHighlighted() { return focused; }

    public void setFocus(boolean b) {
        if (focused != b) {
            focused = b;
            repaint();
        }
    }

    /** true when the component's form is the current one */
    public boolean isActive() {
        Mailbox m = getMailbox();
        return m != null && m.isCurrent();
    }

    public void setVisible(boolean b) { visible = b; }
    public boolean isVisible() { return visible; }
    public void setEnabled(boolean b) { enabled = b; }
    protected boolean isEnabled() { return enabled; }
    public void setParent(Container c) { parent = c; }
    public Container getParent() { return parent; }

    /** the form this component is in, or null */
    Mailbox getMailbox() {
        return parent == null ? null : parent.getMailbox();
    }

    public void repaint() {
        MailboxRegistry.getInstance().setDirty(true);
        synchronized (MailboxRegistry.lock) {
            MailboxRegistry.lock.notify();
        }
    }

    /** drops the cached preferred size and layout; up also invalidates the parents */
    public void invalidate(boolean up) {
        if (!fixedSize) {
            preferred = null;
        }
        invalidateLayout();
        if (up && parent != null) {
            parent.invalidate(true);
        }
        repaint();
    }

    /** pointer released on the component (x, y absolute); called by onPointerReleased */
    public void onTap(int x, int y) {}

    /** called after the component was laid out */
    void updateLayout() {}

    /** called when the component's form is hidden */
    void deactivate() {}

    /** called when the layout became invalid */
    void invalidateLayout() {}

    /** scrolls the parents so that r (in the coordinates of c's parent) is visible */
    public void scrollTo(Bounds r, Component c) {
        if (parent != null) {
            parent.scrollTo(r, c);
        }
    }

    public void setScrollbarVisible(boolean b) { scrollbarVisible = b; }
    public boolean isScrollbarVisible() { return scrollbarVisible; }
    public void setFill(int f) { fill = f; }
    public void setWrapping(boolean b) { wrapping = b; }
    public void setOpaque(boolean b) { opaque = b; }
    public boolean isOpaque() { return opaque; }
    public void setExpandable(boolean b) { expandable = b; }
    public void setBordered(boolean b) { bordered = b; }
    public boolean isBordered() { return bordered; }
    public TextFont defaultFont() { return TextFont.getDefault(); }

    protected String describe() {
        return getTypeName() + "[" + x + "," + y + "," + width + "," + height + "]";
    }

    public String toString() { return describe(); }

    /** paints background and border from the style */
    public void paint(Painter g) {
        StyleManager.getInstance().getRenderer().paintBackground(g, this);
    }

    public void handleKey(int keyCode) {}
    public void handleKeyRelease(int keyCode) {}
    public void handleRepeat(int keyCode) {}
    public void onPointerPressed(int x, int y) {}
    public void onPointerReleased(int x, int y) { onTap(x, y); }

    /** true when FIRE on the focused component is its own action (the form's default command then does not run) */
    protected boolean isInteractive() { return false; }

    /** true when the focused component uses the game action itself: the form then neither moves the focus nor runs its default command */
    protected boolean consumesKey(int action) { return action == Canvas.FIRE && isInteractive(); }

    public void setBold(boolean bold) {
        getItemStyle().setFont(TextFont.create(0, bold ? 1 : 0, 8), false);
        invalidate(true);
    }

    final boolean contains(int px, int py) {
        int ax = getAbsoluteX();
        int ay = getAbsoluteY();
        return px >= ax && py >= ay && px < ax + width && py < ay + height;
    }
}
