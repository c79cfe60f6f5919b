/*
 * Paints each kind of widget and computes its preferred size from its ItemStyle's font, padding
 * and alignment. The paint overloads send labels and buttons through paintLabel, and check boxes
 * and radio buttons through paintMark. The preferredSize overloads use labelSize in the same way,
 * so a widget's measured size and its painted layout follow the same arithmetic. Every drawing
 * step that narrows the clip first saves the Painter's clip rectangle and restores it afterwards,
 * so later painting by other code is not confined to this widget.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * The look-and-feel: paints and sizes the widgets from their styles. A focused component gets
 * the blue bar tile as background and a pressed button the green one (each a square tile repeated
 * across the width); without tiles the style's selected colour is used. The border image, when
 * given, is drawn along the top of focused text areas.
 */
public final class GradientStyle extends ItemRenderer2 {
    private static final int GAP = 2;
    private final Image2 focusTile;
    private final Image2 pressTile;
    private final Image2 border;

    public GradientStyle(MainController owner, Image2 focusTile, Image2 pressTile, Image2 border) {
        this.focusTile = focusTile;
        this.pressTile = pressTile;
        this.border = border;
    }

    public void paintBackground(Painter g, Component c) {
        // A pressed button (state 1) gets pressTile. Otherwise a focused component gets focusTile
        // only while it is also active, and an unfocused one gets it when highlighted. A focused
        // but inactive component gets no tile and falls back to the inherited background.
        Image2 tile = c instanceof Button && ((Button) c).getState() == 1 ? pressTile : (c.isFocused() ? c.isActive() : c.isHighlighted()) ? focusTile : null; // a list's highlight is highlighted, not focused
        if (tile == null) {
            super.paintBackground(g, c);
            return;
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(c.getX(), c.getY(), c.getWidth(), c.getHeight());
        // The last tile in each direction may reach past the component, and the clipRect above
        // trims it: with a width of 100 and a 16 px tile, tiles start at 0, 16, …, 96 and the
        // seventh is cut at 100.
        for (int x = 0; x < c.getWidth(); x += tile.getWidth()) {
            for (int y = 0; y < c.getHeight(); y += tile.getHeight()) {
                g.drawImage(tile, c.getX() + x, c.getY() + y);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    /** background, then icon and text in the content box, aligned (1 left, 3 right, 4 centre) */
    private void paintLabel(Painter g, Widget w, int indent) {
        paintBackground(g, w);
        ItemStyle s = w.getStyle();
        TextFont f = s.getFont();
        Image2 icon = w.getIcon();
        String text = w.getText();
        // The gap is added only when there is text to separate from the icon: a 16 px icon with
        // the text "Hi" gives iw = 18, and the same icon with empty text gives 16.
        int iw = icon == null ? 0 : icon.getWidth() + (text.length() > 0 ? GAP : 0);
        int contentW = iw + f.stringWidth(text);
        int left = w.getX() + s.getPadding(1) + indent;
        int room = w.getWidth() - s.getPadding(1) - s.getPadding(3) - indent;
        int x = left;
        // Centre alignment with room 100 and content 40 moves x right by 30. Right alignment moves
        // it by 60. If the content is wider than the room, Math.max keeps it at the left edge.
        if (s.getAlignment() == 4) {
            x += Math.max(0, (room - contentW) / 2);
        } else if (s.getAlignment() == 3) {
            x += Math.max(0, room - contentW);
        }
        int top = w.getY() + s.getPadding(0);
        int h = w.getHeight() - s.getPadding(0) - s.getPadding(2);
        if (icon != null) {
            g.drawImage(icon, x, top + (h - icon.getHeight()) / 2);
        }
        if (text.length() > 0) {
            int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
            // The text is clipped to end at the right padding edge: left + room. With room 100, iw
            // 18 and a centring offset of 30, the clip is 52 px wide, starting after the icon.
            g.clipRect(x + iw, w.getY(), room - iw - (x - left), w.getHeight());
            g.setColor(w.isFocused() && w.isActive() ? s.getFocusedTextColor() : s.getColor());
            g.setTextRenderer(f);
            // Subtracting the widget's text shift moves the string left. The clip set above hides
            // whatever moves back over the icon or past the right edge.
            g.drawString(text, x + iw - w.getTextShift(), top + (h - f.getHeight()) / 2);
            g.setClip(cx, cy, cw, ch);
        }
    }

    /** the check box / radio mark left of the label */
    private void paintMark(Painter g, Button b, boolean round) {
        ItemStyle s = b.getStyle();
        // The mark is a square four pixels smaller than the font height, e.g. 12 px for a 16 px
        // font.
        int size = s.getFont().getHeight() - 4;
        int x = b.getX() + s.getPadding(1);
        int y = b.getY() + (b.getHeight() - size) / 2;
        // The label is painted first, so its background lies under the mark. Its indent of size +
        // GAP equals markSize, which keeps painting and preferredSize in step.
        paintLabel(g, b, size + GAP);
        g.setColor(s.getColor());
        if (round) {
            g.drawRoundRect(x, y, size, size, size, size);
        } else {
            g.drawRect(x, y, size, size);
        }
        if (b.isSelected()) {
            // The fill is inset by 3 px and is size - 5 wide, e.g. 7 px inside a 12 px box. Arc
            // sizes of 0 make the square variant a plain rectangle.
            g.fillRoundRect(x + 3, y + 3, size - 5, size - 5, round ? size : 0, round ? size : 0);
        }
    }

    private Dimension labelSize(Widget w, int extra) {
        ItemStyle s = w.getStyle();
        TextFont f = s.getFont();
        Image2 icon = w.getIcon();
        // The width is the text plus the extra (mark) width, plus the icon and gap when there is
        // an icon. The height is the larger of the font and icon heights, and both get the padding
        // added.
        int width = f.stringWidth(w.getText()) + extra;
        int height = f.getHeight();
        if (icon != null) {
            width += icon.getWidth() + (w.getText().length() > 0 ? GAP : 0);
            height = Math.max(height, icon.getHeight());
        }
        return new Dimension(width + s.getPadding(1) + s.getPadding(3), height + s.getPadding(0) + s.getPadding(2));
    }

    private int markSize(Widget w) {
        return w.getStyle().getFont().getHeight() - 4 + GAP;
    }

    public void paint(Painter g, Button button) { paintLabel(g, button, 0); }
    public void paint(Painter g, CheckBox checkBox) { paintMark(g, checkBox, false); }
    public void paint(Painter g, RadioButton radioButton) { paintMark(g, radioButton, true); }
    public void paint(Painter g, Widget label) { paintLabel(g, label, 0); }
    public void paint(Painter g, TextInput textInput) { paint(g, (TextArea) textInput); }

    /** the selected choice and a down arrow at the right */
    public void paint(Painter g, ChoiceBox box) {
        paintBackground(g, box);
        ItemStyle s = box.getStyle();
        Object choice = box.getSelectedItem();
        g.setColor(box.isFocused() && box.isActive() ? s.getFocusedTextColor() : s.getColor());
        g.setTextRenderer(s.getFont());
        // The choice is drawn at the top padding and left padding without vertical centring. A
        // null selection draws an empty string.
        g.drawString(choice == null ? "" : choice.toString(), box.getX() + s.getPadding(1), box.getY() + s.getPadding(0));
        // The arrow is a downward triangle size wide and size / 2 high, placed inside the right
        // padding and centred vertically. A 16 px font gives an 8 × 4 triangle.
        int size = s.getFont().getHeight() / 2;
        int x = box.getX() + box.getWidth() - s.getPadding(3) - size;
        int y = box.getY() + (box.getHeight() - size / 2) / 2;
        g.setColor(s.getColor());
        g.fillTriangle(x, y, x + size, y, x + size / 2, y + size / 2);
    }

    public void paint(Painter g, TextArea ta) {
        paintBackground(g, ta);
        ItemStyle s = ta.getStyle();
        TextFont f = s.getFont();
        g.setColor(s.getColor());
        g.setTextRenderer(f);
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(ta.getX(), ta.getY(), ta.getWidth(), ta.getHeight());
        // y begins at the top padding, shifted up by the scroll offset. The loop stops once a line
        // would start below the clip. Lines ending above the clip top are not drawn, but y still
        // advances past them.
        int y = ta.getY() + s.getPadding(0) - ta.getScrollY();
        int rowH = f.getHeight() + ta.getPadding();
        int lines = ta.getLineCount();
        int clipBottom = g.getClipY() + g.getClipHeight();
        for (int i = 0; i < lines && y < clipBottom; i++, y += rowH) {
            if (y + rowH > g.getClipY()) {
                String line = ta.getLine(i);
                if ((ta.getInputConstraints() & TextField.PASSWORD) != 0) {
                    // A password field shows one asterisk per character, capped at 40: a
                    // 12-character line shows 12 asterisks.
                    line = "****************************************".substring(0, Math.min(40, line.length()));
                }
                int x = ta.getX() + s.getPadding(1);
                if (s.getAlignment() == 4) {
                    x += (ta.getWidth() - s.getPadding(1) - s.getPadding(3) - f.stringWidth(line)) / 2;
                }
                g.drawString(line, x, y);
            }
        }
        g.setClip(cx, cy, cw, ch);
        // The border is drawn after the text clip is restored, tiled from the left edge across the
        // width.
        if (ta.isFocused() && border != null) {
            for (int x = 0; x < ta.getWidth(); x += border.getWidth()) {
                g.drawImage(border, ta.getX() + x, ta.getY());
            }
        }
        // The scrollbar is painted last so it lies over the text.
        if (ta.isScrollbarVisible()) {
            ta.paintScrollbar(g);
        }
    }

    public Dimension preferredSize(Button button) { return labelSize(button, 0); }
    public Dimension preferredSize(CheckBox checkBox) { return labelSize(checkBox, markSize(checkBox)); }
    public Dimension preferredSize(RadioButton radioButton) { return labelSize(radioButton, markSize(radioButton)); }
    public Dimension preferredSize(Widget label) { return labelSize(label, 0); }
    public Dimension preferredSize(ChoiceBox box) {
        ItemStyle s = box.getStyle();
        int w = 0;
        // The width is the widest item's text plus one font height, which leaves room for the
        // arrow drawn in paint(ChoiceBox).
        for (int i = 0; i < box.getItemCount(); i++) {
            w = Math.max(w, s.getFont().stringWidth(box.getModel().getItem(i).toString()));
        }
        return new Dimension(w + s.getFont().getHeight() + s.getPadding(1) + s.getPadding(3), s.getFont().getHeight() + s.getPadding(0) + s.getPadding(2));
    }
    public Dimension preferredSize(TextInput textInput) { return preferredSize((TextArea) textInput); }

    /** a list fills the screen width and shows at least a few rows */
    public Dimension preferredSize(ListView list) {
        // The height is four font heights with no padding added.
        return new Dimension(MailboxRegistry.getInstance().getWidth(), list.getStyle().getFont().getHeight() * 4);
    }

    public Dimension preferredSize(TextArea ta) {
        ItemStyle s = ta.getStyle();
        TextFont f = s.getFont();
        // At least getMinRows rows are reserved even for short text. The width is half of columns
        // × the width of 'W': 20 columns with a 10 px 'W' give 100 plus padding.
        int rows = Math.max(ta.getMinRows(), ta.getLineCount());
        return new Dimension(ta.getColumns() * f.charWidth('W') / 2 + s.getPadding(1) + s.getPadding(3),
                rows * (f.getHeight() + ta.getPadding()) + s.getPadding(0) + s.getPadding(2));
    }
}
