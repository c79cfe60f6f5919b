/*
 * Adapts a platform lcdui Font to TextFont: measurements come straight from the Font, and drawing
 * hands it to the Painter.
 */
package unnamed;

import javax.microedition.lcdui.Font;

final class FontMetricsWrapper extends TextFont {
    private Font font;

    public FontMetricsWrapper(int face, int style, int size) {
        font = Font.getFont(face, style, size);
    }

    /**
     * Builds an equivalent font by looking up the same face, style and size; only defaultFont uses
     * it.
     */
    private FontMetricsWrapper(Font font) {
        this(font.getFace(), font.getStyle(), font.getSize());
    }

    public final int charWidth(char ch) {
        return font.charWidth(ch);
    }

    public final int getHeight() {
        return font.getHeight();
    }

    final void drawChar(Painter peer, char ch, int x, int y) {
        peer.setFont(font);
        peer.drawChar(ch, x, y);
    }

    final void drawChars(Painter peer, char[] data, int start, int length,
                      int x, int y) {
        peer.drawChars(font, data, start, length, x, y);
    }

    static TextFont defaultFont = new FontMetricsWrapper(Font.getDefaultFont());

}
