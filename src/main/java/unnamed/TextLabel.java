/*
 * Draws its own text after the style renderer paints the widget, offset by style padding 1 across
 * and padding 0 down. computeSize() sets the inherited width to the text width plus paddings 1 and
 * 3.
 */
package unnamed;

public final class TextLabel extends TextItem {

    public TextLabel(String text) {
        super(text);
    }

    public final void paint(Painter ctx) {
        StyleManager theme = StyleManager.getInstance();
        theme.getRenderer().paint(ctx, (Widget) this);
        ItemStyle style = getStyle();
        ctx.drawString(getText(), getX() + style.getPadding(1),
            getY() + style.getPadding(0));
    }

    protected final Dimension computeSize() {
        Dimension result = super.computeSize();
        ItemStyle style = getStyle();
        TextFont font = style.getFont();
        result.setWidth(font.stringWidth(getText())
            + style.getPadding(1) + style.getPadding(3));
        return result;
    }
}
