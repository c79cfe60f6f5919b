/*
 * Builds cells on demand: every measure and paint calls renderer.bind again for each item instead
 * of keeping cell components. computeSize adds up the preferred sizes along the list's axis and
 * takes the largest across it. paint first recomputes the scroll offset from the selected cell's
 * position, then draws only the cells that fall inside the view. The list registers itself as the
 * model's SelectionListener, so any selection change, from keys or from outside, triggers a
 * repaint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * List widget: shows the items of an ItemModel, one cell each, through a Binder. The cells are
 * stacked, or side by side after setOrientation(1). UP/DOWN (LEFT/RIGHT when side by side) move the
 * model's selection, which the list keeps in view; releasing FIRE fires the action listener with
 * the list as source.
 */
public class ListView extends Component implements SelectionListener {
    private ItemModel model;
    private Binder renderer = new Renderer();
    private ActionListener listener;
    private int orientation;
    private boolean highlightEnabled = true;
    /**
     * Pixel offset along the list's axis, changed only in paint so that the selected cell stays
     * visible.
     */
    private int scroll;

    public ListView(ItemModel model) {
        this.model = model;
        model.addModelListener(this);
    }

    public ListView(Object[] items) {
        this(new ListenerContainer(items));
    }

    protected String getTypeName() { return "List"; }

    public final ItemModel getModel() { return model; }
    public final void setRenderer(Binder renderer) {
        this.renderer = renderer;
        invalidate(true);
    }

    public final void setListener(ActionListener listener) { this.listener = listener; }
    public final int getItemCount() { return model.size(); }
    public final int getSelectedIndex() { return model.getSelectedIndex(); }
    public final void setSelectedIndex(int index) { model.setSelectedIndex(index); }
    public final Object getSelectedItem() { return model.getItem(model.getSelectedIndex()); }

    /** 1 lays the cells side by side, 0 stacks them */
    public final void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate(true);
    }

    /** whether the renderer's getHighlight component is painted behind the selected cell */
    public final void setHighlightEnabled(boolean b) { highlightEnabled = b; }
    public final void refresh() { invalidate(true); }
    public final void setAlignment(int a) { getItemStyle().setAlignment(a); }

    public void selectionChanged() { repaint(); }

    private int prevAction() { return orientation == 1 ? Canvas.LEFT : Canvas.UP; }
    private int nextAction() { return orientation == 1 ? Canvas.RIGHT : Canvas.DOWN; }

    protected boolean consumesKey(int action) {
        int sel = model.getSelectedIndex();
        // FIRE is always consumed. Moves are consumed only when the selection can move, so UP at
        // index 0 of a stacked list returns false.
        return action == Canvas.FIRE || (action == prevAction() && sel > 0) || (action == nextAction() && sel < model.size() - 1);
    }

    public void handleKey(int keyCode) {
        int action = MailboxRegistry.getInstance().getGameActionFor(keyCode);
        int sel = model.getSelectedIndex();
        // FIRE is not handled on press; the action fires on release in handleKeyRelease.
        if (action == prevAction() && sel > 0) {
            model.setSelectedIndex(sel - 1);
        } else if (action == nextAction() && sel < model.size() - 1) {
            model.setSelectedIndex(sel + 1);
        }
    }

    public void handleRepeat(int keyCode) { handleKey(keyCode); }

    public void handleKeyRelease(int keyCode) {
        if (MailboxRegistry.getInstance().getGameActionFor(keyCode) == Canvas.FIRE) {
            fireAction();
        }
    }

    final void fireAction() {
        // An empty list fires nothing.
        if (listener != null && model.size() > 0) {
            listener.actionPerformed(new NotificationBase(this));
        }
    }

    /** the cell of item i, sized along the list's axis; null when the renderer gives none */
    private Component cell(int i, boolean selected) {
        // Side by side, a cell gets its preferred width and the full inner height. Stacked, it
        // gets the full inner width and its preferred height.
        Component c = renderer.bind(this, model.getItem(i), i, selected);
        if (c != null) {
            ItemStyle s = getItemStyle();
            if (orientation == 1) {
                c.setWidth(c.getPreferredWidth());
                c.setHeight(getHeight() - s.getPadding(0) - s.getPadding(2));
            } else {
                c.setWidth(getWidth() - s.getPadding(1) - s.getPadding(3));
                c.setHeight(c.getPreferredHeight());
            }
        }
        return c;
    }

    private int extent(Component c) {
        // A missing cell takes no space along the axis.
        return c == null ? 0 : (orientation == 1 ? c.getWidth() : c.getHeight());
    }

    protected Dimension computeSize() {
        ItemStyle s = getItemStyle();
        int along = 0, across = 0;
        for (int i = 0; i < model.size(); i++) {
            Component c = renderer.bind(this, model.getItem(i), i, false);
            if (c != null) {
                along += orientation == 1 ? c.getPreferredWidth() : c.getPreferredHeight();
                across = Math.max(across, orientation == 1 ? c.getPreferredHeight() : c.getPreferredWidth());
            }
        }
        int w = orientation == 1 ? along : across, h = orientation == 1 ? across : along;
        return new Dimension(w + s.getPadding(1) + s.getPadding(3), h + s.getPadding(0) + s.getPadding(2));
    }

    public void paint(Painter g) {
        super.paint(g);
        ItemStyle s = getItemStyle();
        int n = model.size(), sel = model.getSelectedIndex();
        int view = orientation == 1 ? getWidth() - s.getPadding(1) - s.getPadding(3) : getHeight() - s.getPadding(0) - s.getPadding(2);
        int start = 0;
        // start is the offset of the selected cell, found by summing the cells before it, and end
        // is its far edge.
        for (int i = 0; i < sel && i < n; i++) {
            start += extent(cell(i, false));
        }
        int end = start + (sel < n ? extent(cell(sel, true)) : 0);
        // With 20 px cells, a view of 60 and selection 4, start is 80 and end is 100. A scroll of
        // 0 becomes 40, which shows the cell at 40–60. The start check runs second, so a cell
        // larger than the view ends up aligned at its start.
        if (end - scroll > view) {
            scroll = end - view;
        }
        if (start < scroll) {
            scroll = start;
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(getX(), getY(), getWidth(), getHeight());
        int pos = -scroll;
        // pos is relative to the visible area. Cells wholly before it (pos + size ≤ 0) are skipped
        // but still advance pos, and the loop ends once pos passes the view.
        for (int i = 0; i < n && pos < view; i++) {
            Component c = cell(i, i == sel);
            int size = extent(c);
            if (c != null && pos + size > 0) {
                int x = getX() + s.getPadding(1) + (orientation == 1 ? pos : 0);
                int y = getY() + s.getPadding(0) + (orientation == 1 ? 0 : pos);
                // The highlight takes the cell's bounds and is painted before the cell so it sits
                // behind it.
                Component focus = i == sel && highlightEnabled ? renderer.getHighlight(this) : null;
                if (focus != null) {
                    focus.setX(x);
                    focus.setY(y);
                    focus.setWidth(c.getWidth());
                    focus.setHeight(c.getHeight());
                    focus.paint(g);
                }
                c.setX(x);
                c.setY(y);
                c.paint(g);
            }
            pos += size;
        }
        g.setClip(cx, cy, cw, ch);
    }
}
