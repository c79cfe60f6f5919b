/*
 * Base for fonts that measure and draw text one character at a time through charWidth and
 * drawChar. create builds a metrics-based font, and register keeps bitmap fonts by name for find.
 */
package unnamed;

import java.util.Hashtable;

public abstract class TextFont
{
	/**
	 * Filled on first getDefault call with FontMetricsWrapper.defaultFont and kept after that.
	 */
	private static TextFont current = null;

	private static Hashtable registry = new Hashtable();

	protected TextFont()
	{
	}

	public static TextFont create(int face, int style, int size)
	{
		// Returns a new object on each call; fonts made here are not added to the registry.
		return new FontMetricsWrapper(face, style, size);
	}

	public static TextFont register(String name, Image2 image, int[] charOffsets, int[] charWidths, String charset)
	{
		TextFont bitmapFont = new GlyphRenderer(image, charOffsets, charWidths, charset);

		// Registering a name again replaces the earlier font.
		registry.put(name, bitmapFont);

		return bitmapFont;
	}

	public static TextFont find(String name)
	{
		// Returns null for a name that was never registered.
		return (TextFont) registry.get(name);
	}

	public static TextFont getDefault()
	{
		if (current == null)
		{
			current = FontMetricsWrapper.defaultFont;
		}

		return current;
	}
	
	public abstract int getHeight();

	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void embolden(byte alpha)
	{
	}

	public final int stringWidth(String text)
	{
		// Null or empty text measures 0 without calling charWidth.
		if ((text == null) || (text.length() == 0))
		{
			return 0;
		}

		return charsWidth(text.toCharArray(), 0, text.length());
	}

	public final int charsWidth(char[] chars, int offset, int length)
	{
		int width = 0;

		for (int i = 0; i < length; i++)
		{
			width += charWidth(chars[(offset + i)]);
		}

		return width;
	}

	void drawChars(Painter painter, char[] chars, int startIndex, int numberOfCharsToDraw, int x, int y)
	{
		for (int i = 0; i < numberOfCharsToDraw; i++)
		{
			char c = chars[(startIndex + i)];

			drawChar(painter, c, x, y);
			// Moves x by each character's width so that characters sit side by side; y stays
			// fixed.
			x += charWidth(c);
		}
	}

	abstract void drawChar(Painter painter, char data, int x, int y);

	public abstract int charWidth(char data);
}
