/*
 * Holds one component's drawing attributes, which come either from theme strings through set or
 * from the typed setters. copy duplicates every attribute except the cached pressed style, so a
 * copy builds its own. getPressedStyle derives a variant from a copy, swapping in the selected and
 * focused-text colours. getFont falls back to TextFont.getDefault when no font is set. Sides are
 * stored in array order top, left, bottom, right, and the four-int setters reorder their arguments
 * into that order.
 */
package unnamed;

/**
 * The look of one component: colours, font, background alpha and image, alignment, and the
 * per-side padding (inside the bounds) and margin (outside). Sides: 0 top, 1 left, 2 bottom,
 * 3 right; four-int setters take (top, bottom, left, right). Every style object is a Style.
 */
public class ItemStyle {
    private int bgColor = 0xffffff;
    private int fgColor;
    private int focusedTextColor = 0xffffff;
    private int selectedColor = 0x82cede;
    private int thumbColor = 0x88af12;
    private int thumbBorderColor = 0x7f7f7f;
    private int borderColor;
    private int borderWidth;
    private TextFont font;
    private int opacity = 255;
    private Image2 backgroundImage;
    private int alignment = 1;
    private final int[] padding = new int[4];
    private final int[] margin = new int[4];
    /**
     * The cached pressed variant, built on the first getPressedStyle call. Later colour changes to
     * this style do not reach the cached copy.
     */
    private ItemStyle sheet;

    ItemStyle() {
    }

    /** a copy of this style */
    final Style copy() {
        // The copy is created as a Style, so the cast on return holds.
        ItemStyle s = new Style();
        s.bgColor = bgColor;
        s.fgColor = fgColor;
        s.focusedTextColor = focusedTextColor;
        s.selectedColor = selectedColor;
        s.thumbColor = thumbColor;
        s.thumbBorderColor = thumbBorderColor;
        s.borderColor = borderColor;
        s.borderWidth = borderWidth;
        s.font = font;
        s.opacity = opacity;
        s.backgroundImage = backgroundImage;
        s.alignment = alignment;
        System.arraycopy(padding, 0, s.padding, 0, 4);
        System.arraycopy(margin, 0, s.margin, 0, 4);
        return (Style) s;
    }

    /** sets one attribute from a theme value ("bgColor" = hex string, "font" = TextFont, ...) */
    final void set(String attr, Object v) {
        // The value's type is checked before the attribute name, so any TextFont sets the font and
        // any Image2 sets the background image, whatever attr says.
        if (v instanceof TextFont) {
            font = (TextFont) v;
        } else if (v instanceof Image2) {
            backgroundImage = (Image2) v;
        } else if ("bgColor".equals(attr)) {
            // Colours are hex strings, e.g. "ff0000" gives 0xff0000, while transparency is
            // decimal. A value that is not a String throws ClassCastException, a malformed number
            // throws NumberFormatException, and an unknown attribute is ignored.
            bgColor = Integer.parseInt((String) v, 16);
        } else if ("fgColor".equals(attr)) {
            fgColor = Integer.parseInt((String) v, 16);
        } else if ("selColor".equals(attr)) {
            selectedColor = Integer.parseInt((String) v, 16);
        } else if ("transparency".equals(attr)) {
            opacity = Integer.parseInt((String) v);
        }
    }

    public void setBackgroundColor(int c) { bgColor = c; }
    public int getBackgroundColor() { return bgColor; }
    public void setColor(int c) { fgColor = c; }
    public int getColor() { return fgColor; }
    public void setFocusedTextColor(int c) { focusedTextColor = c; }
    public int getFocusedTextColor() { return focusedTextColor; }
    public void setSelectedColor(int c) { selectedColor = c; }
    public int getSelectedColor() { return selectedColor; }
    public int getThumbColor() { return thumbColor; }
    public int getThumbBorderColor() { return thumbBorderColor; }
    public void setBorderColor(int c) { borderColor = c; }
    public int getBorderColor() { return borderColor; }
    public void setBorderWidth(int w) { borderWidth = w; }
    public int getBorderWidth() { return borderWidth; }
    public void setFont(TextFont f, boolean override) { font = f; }
    public TextFont getFont() { return font == null ? TextFont.getDefault() : font; }

    /** background alpha, 0 (transparent) to 255 */
    public void setOpacity(int a, boolean override) { opacity = a; }
    /**
     * The cast makes 255 come back as -1, so callers must mask with 0xff to get 0–255.
     */
    public byte getAlpha() { return (byte) opacity; }

    public void setBackgroundImage(Image2 img, boolean override) { backgroundImage = img; }
    public Image2 getBackgroundImage() { return backgroundImage; }
    public ResultHandler getPainter() { return null; }

    public void setAlignment(int a) { alignment = a; }
    public int getAlignment() { return alignment; }

    public void setPadding(int top, int bottom, int left, int right) { set(padding, top, bottom, left, right); }
    /**
     * side is an array index (0 top, 1 left, 2 bottom, 3 right). A value outside 0–3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setPadding(int side, int v) { padding[side] = v; }
    public void setLeftPadding(int v) { padding[1] = v; }
    public void setRightPadding(int v) { padding[3] = v; }
    public void setPadding(int all) { set(padding, all, all, all, all); }
    public int getPadding(int side) { return padding[side]; }

    public void setMargin(int top, int bottom, int left, int right) { set(margin, top, bottom, left, right); }
    public void setMargin(int side, int v) { margin[side] = v; }
    public void setMargin(int all) { set(margin, all, all, all, all); }
    public int getMargin(int side) { return margin[side]; }

    /**
     * Arguments arrive as (top, bottom, left, right) and are stored at indices 0, 2, 1, 3.
     */
    private static void set(int[] a, int top, int bottom, int left, int right) {
        a[0] = top;
        a[1] = left;
        a[2] = bottom;
        a[3] = right;
    }

    /** the pressed / selected variant: the selected colour as background */
    public ItemStyle getPressedStyle() {
        if (sheet == null) {
            sheet = copy();
            sheet.bgColor = selectedColor;
            sheet.fgColor = focusedTextColor;
        }
        return sheet;
    }

    /**
     * Casts this; a plain ItemStyle instance would throw ClassCastException.
     */
    public Style resolve() { return (Style) this; }
}
