/*
 * Wraps a device Graphics with a movable origin: translate shifts originX and originY, and every
 * drawing and clip call adds that origin before forwarding, so callers draw in local coordinates.
 * setGraphics must run before any color, clip or drawing method, since all of them go through the
 * stored Graphics. On top of plain forwarding it offers channel-wise brighten and darken, gradient
 * fills, alpha-blended rectangles, and a drawRGB path that works around exceptions some devices
 * throw at negative coordinates. Text is drawn by a replaceable TextFont, and images by
 * Image2.paint calling back into this painter.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
	 * A Painter keeps track of basic primitive drawing and coordinate
	 * translation. All primitive drawing operations are forwarded to a
	 * delegate Graphics, offset by the painter's origin.
	 *
	 */
	public final class Painter
	{
		/**
		 * Package-private; the Graphics is supplied later through setGraphics.
		 */
		Painter() {}

		/**
		 * Provides the Graphics implementation that this object draws on.
		 * @param g
		 */
		final void setGraphics(Graphics g)
		{
			graphics = g;
		}

		/**
		 * Local coordinate system's origin
		 */
		private int originX;
		private int originY;

		/**
		 * @param dx
		 * @param dy
		 */
		public final void translate(int dx, int dy)
		{
			// Translations accumulate; translate(10, 5) followed by translate(-10, -5) returns the
			// origin to where it was.
			originX += dx;
			originY += dy;
		}

		/**
		 * origin x translation
		 */
		public final int getOriginX()
		{
			return originX;
		}

		/**
		 * origin y translation
		 */
		public final int getOriginY()
		{
			return originY;
		}

		/**
		 * Delegate method to inner's device Graphics@getColor method
		 * @return
		 */
		public final int getColor()
		{
			return graphics.getColor();
		}

		/**
		 * Delegate method to inner's device Graphics@setColor method
		 * @param c
		 */
		public final void setColor(int c)
		{
			graphics.setColor(c);
		}

		/**
		 * The text renderer used by this painter to draw text
		 */
		private TextFont textRenderer = TextFont.getDefault();

		/**
		 * Set the text renderer to be used for text painting operations.
		 * Defaults to @see TextFont.getDefault;
		 * @param renderer
		 */
		public final void setTextRenderer(TextFont renderer)
		{
			// No null check here; a null renderer only fails, with a NullPointerException, at the
			// next drawString.
			textRenderer = renderer;
		}

		/**
		 * The inner device Graphics used for rendering
		 */
		private Graphics graphics;

		/**
		 * @param f
		 */
		final void setFont(Font f)
		{
			// Sets the font on the shared Graphics; drawChars sets its own font on every call and
			// replaces this one.
			graphics.setFont(f);
		}

		/**
		 * Delegate method to inner's device Graphics@getClipX method
		 * @return
		 */
		public final int getClipX()
		{
			// Turns the device clip back into local coordinates by subtracting the origin, the
			// inverse of what clipRect and setClip add. Example: origin 20 and a device clip x of
			// 30 give 10.
			return graphics.getClipX() - originX;
		}

		/**
		 * Delegate method to inner's device Graphics@getClipY method
		 * @return
		 */
		public final int getClipY()
		{
			return graphics.getClipY() - originY;
		}

		/**
		 * Delegate method to inner's device Graphics@getClipWidth method
		 * @return
		 */
		public final int getClipWidth()
		{
			// Width and height need no conversion, because translation moves the clip but does not
			// resize it.
			return graphics.getClipWidth();
		}

		/**
		 * Delegate method to inner's device Graphics@getClipHeight method
		 * @return
		 */
		public final int getClipHeight()
		{
			return graphics.getClipHeight();
		}

		/**
		 * Delegate method to inner's device Graphics@clipRect method
		 * @param x
		 * @param y
		 * @param w
		 * @param h
		 */
		public final void clipRect(int x, int y, int w, int h)
		{
			// Graphics.clipRect intersects with the current clip in device space; setClip below
			// replaces the clip instead.
			graphics.clipRect(originX + x, originY + y, w, h);
		}

		/**
		 * Delegate method to inner's device Graphics@setClip method
		 * @param x
		 * @param y
		 * @param w
		 * @param h
		 */
		public final void setClip(int x, int y, int w, int h)
		{
			graphics.setClip(originX + x, originY + y, w, h);
		}

		/**
		 * Delegate method to inner's device Graphics@drawLine method
		 * @param x1
		 * @param x2
		 * @param y1
		 * @param y2
		 */
		public final void drawLine(int x1, int y1, int x2, int y2)
		{
			graphics.drawLine(originX + x1, originY + y1, originX + x2, originY + y2);
		}

		/**
		 * Delegate method to inner's device Graphics@fillRect method
		 * @param x
		 * @param y
		 * @param w
		 * @param h
		 */
		public final void fillRect(int x, int y, int w, int h)
		{
			graphics.fillRect(originX + x, originY + y, w, h);
		}

		/**
		 * Delegate method to inner's device Graphics@drawRect method
		 * @param x
		 * @param y
		 * @param w
		 * @param h
		 */
		public final void drawRect(int x, int y, int w, int h)
		{
			graphics.drawRect(originX + x, originY + y, w, h);
		}

		/**
		 * Delegate method to inner's device Graphics@drawRoundRect method
		 * @param rw
		 * @param x
		 * @param y
		 * @param rh
		 * @param w
		 * @param h
		 */
		public final void drawRoundRect(int x, int y, int w, int h, int rw, int rh)
		{
			graphics.drawRoundRect(originX + x, originY + y, w, h, rw, rh);
		}

		/**
		 * Brightens the current color by @param amount on each channel
		 * @param amount
		 */
		public final void brighten(int amount)
		{
			int c = getColor();
			// Splits the 0xRRGGBB color into 8-bit channels; any bits above bit 23 are dropped.
			int r = (c >> 16) & 0xFF;
			int g = (c >> 8) & 0xFF;
			int b = c & 0xFF;

			// Each channel stops at 255 instead of wrapping. Example: 0xF0 plus 0x20 gives 0xFF,
			// not 0x10.
			r = Math.min(255, r + amount);
			g = Math.min(255, g + amount);
			b = Math.min(255, b + amount);

			c = 0x000000;
			// The masks keep each channel within its own byte of the packed color.
			c |= (r << 16) & 0xFF0000;
			c |= (g << 8) & 0x00FF00;
			c |= b & 0x0000FF;

			setColor(c);
		}

		/**
		 * Darkens the current color by @param amount on each channel
		 * @param amount
		 */
		public final void darken(int amount)
		{
			int c = getColor();
			int r = (c >> 16) & 0xFF;
			int g = (c >> 8) & 0xFF;
			int b = c & 0xFF;

			// Each channel stops at 0. Example: 0x10 minus 0x20 gives 0.
			r = Math.max(0, r - amount);
			g = Math.max(0, g - amount);
			b = Math.max(0, b - amount);

			c = 0x000000;
			c |= (r << 16) & 0xFF0000;
			c |= (g << 8) & 0x00FF00;
			c |= b & 0x0000FF;

			setColor(c);
		}


		/**
		 * Delegate method to inner's device Graphics@fillRoundRect method
		 * @param rw
		 * @param x
		 * @param y
		 * @param rh
		 * @param w
		 * @param h
		 */
		public final void fillRoundRect(int x, int y, int w, int h, int rw, int rh)
		{
			graphics.fillRoundRect(originX + x, originY + y, w, h, rw, rh);
		}

		/**
		 * Delegate method to inner's device Graphics@drawArc method,
		 * always drawing the full ellipse
		 * @param x
		 * @param y
		 * @param w
		 * @param h
		 * @param angle1
		 * @param angle2
		 */
		public final void drawEllipse(int x, int y, int w, int h, int angle1, int angle2)
		{
			graphics.drawArc(originX + x, originY + y, w, h, 0, 360);
		}

		/**
		 * Draws a string using the current textRenderer.
		 * @see #textRenderer
		 * @param str
		 * @param x
		 * @param y
		 */
		public final void drawString(String str, int x, int y)
		{
			// The renderer gets this painter and the whole string as a char array, with x and y
			// still in local coordinates; a null str throws here.
			char[] chars = str.toCharArray();
			textRenderer.drawChars(this, chars, 0, str.length(), x, y);
		}

		/**
		 * Delegate method to inner's device Graphics@drawChar method
		 * @param c
		 * @param x
		 * @param y
		 */
		final void drawChar(char c, int x, int y)
		{
			// Characters are anchored at their top-left corner, the same anchor used by drawChars
			// and drawImage.
			graphics.drawChar(c, originX + x, originY + y, Graphics.TOP | Graphics.LEFT);
		}

		/**
		 * Delegate method to inner's device Graphics@drawChars method
		 * @param font
		 * @param chars
		 * @param offset
		 * @param length
		 * @param x
		 * @param y
		 */
		final void drawChars(Font font, char[] chars, int offset, int length, int x, int y)
		{
			// The given font stays set on the shared Graphics after the call.
			graphics.setFont(font);
			graphics.drawChars(chars, offset, length, originX + x, originY + y, Graphics.TOP | Graphics.LEFT);
		}

		/**
		 * Lets the @see Image2 frame paint itself at (x, y)
		 * @param frame
		 * @param x
		 * @param y
		 */
		public final void drawImage(Image2 frame, int x, int y)
		{
			// The frame paints itself through this painter and so sees the same origin and clip;
			// PackedImage.paint, for one, reads the local clip and draws through drawPixels.
			frame.paint(this, x, y);
		}

		/**
		 * Directly draws a platform-specific Image
		 *
		 * @param image
		 * @param x
		 * @param y
		 * @param transformation
		 */
		final void drawImage(Image image, int x, int y, int transformation)
		{
			// a transformed image is drawn through drawRegion
			if (transformation != 0)
			{
				// drawRegion covers the whole image and applies the transform; a value of 0,
				// Sprite.TRANS_NONE, takes the plain drawImage path.
				graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transformation, originX + x, originY + y, Graphics.TOP | Graphics.LEFT);
			}
			else
				graphics.drawImage(image, originX + x, originY + y, Graphics.TOP | Graphics.LEFT);
		}

		/**
		 * Draws a filled triangle of current color
		 *
		 * @param x1
		 * @param x2
		 * @param x3
		 * @param y1
		 * @param y2
		 * @param y3
		 */
		public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
		{
			graphics.fillTriangle(originX + x1, originY + y1, originX + x2, originY + y2, originX + x3, originY + y3);
		}

		/**
		 * Cleared once drawRGB has failed at negative coordinates
		 */
		private static boolean rgbSupported = true;

		/**
		 * Draws pixels from rgbData at (x, y), always processing alpha.
		 * The offset is not used; drawing starts at rgbData[0].
		 *
		 * @param rgbData
		 * @param offset
		 * @param scanlength
		 * @param x
		 * @param y
		 * @param width
		 * @param height
		 * @param processAlpha
		 */
		final void drawPixels(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
		{
			// Converted to device coordinates first; every later test looks at device positions.
			x += originX;
			y += originY;
			
			if (x < 0 || y < 0) // drawRGB throws exceptions, on some phones
			{
				// The first off-screen call still tries drawRGB; once it throws, this static flag
				// sends every Painter straight to the row-by-row fallback from then on.
				if (rgbSupported)
				{
					try
					{
						graphics.drawRGB(rgbData, 0, scanlength, x, y, width, height, true);
						return;
					}
					catch (RuntimeException ex)
					{
						rgbSupported = false;
					}
				}

				// draw by line
				if (x < 0 && x + width > 0 && scanlength < rgbData.length)
				{
					// The number of rows is rgbData.length / scanlength; each row is a separate
					// one-line drawRGB starting at device x 0.
					for (int i = 1; i <= rgbData.length / scanlength; i++)
					{
						// Skips the -x pixels of each row that lie left of the screen. Example: x
						// = -4, scanlength 20: row 1 starts at index 4 and draws 16 pixels. Row i
						// lands at the starting y plus i - 1, as on the on-screen path.
						int firstPixel = -x + scanlength * (i - 1);

						// don't draw if y is negative
						if (y + i - 1 >= 0)
							graphics.drawRGB(rgbData, firstPixel, scanlength + x, 0, y + i - 1, scanlength + x, 1, true);
					}
				}
				// The negative-coordinate case always ends here; when only y is negative, or the
				// block lies wholly left of 0, the fallback draws nothing.
				return;
			}

			// On-screen case: one drawRGB call covers the whole block.
			graphics.drawRGB(rgbData, 0, scanlength, x, y, width, height, true);
		}

		/**
		 * Draws a filled ellipse with a color ramp
		 * startColor-&gt;endColor inside bounding box (x, y, width, height)
		 *
		 * @param endColor
		 * @param startColor
		 * @param x
		 * @param y
		 * @param width
		 * @param height
		 */
		public final void fillGradientEllipse(int startColor, int endColor, int x, int y, int width, int height)
		{
			// Start and end colors are split into channels so each ring's color can be
			// interpolated channel by channel.
			int r1 = (startColor >> 16) & 0xFF;
			int g1 = (startColor >> 8) & 0xFF;
			int b1 = startColor & 0xFF;
			int r2 = (endColor >> 16) & 0xFF;
			int g2 = (endColor >> 8) & 0xFF;
			int b2 = endColor & 0xFF;

			// Saved because setRampColor changes the current color on every ring; it is restored at
			// the end.
			int initColor = this.getColor();

			// Rings shrink by 2 in width and height per step while the corner moves 1 inward,
			// painting nested ellipses from the outside in. The ramp index is the remaining ring
			// height out of the original height, so the outer ring gets the end color and inner
			// rings move toward the start color. Example: height 10 gives rings 10, 8, 6, 4, 2.
			int totalCount = height;
			int gradientCount = height;
			// Stops when either size runs out, so a box draws at most about height / 2 rings.
			while (width > 0 && gradientCount > 0)
			{
				setRampColor(r1, g1, b1,
						r2, g2, b2,
						totalCount, gradientCount);

				// fillArc is called on the Graphics directly, so the origin is added here by hand.
				graphics.fillArc(originX + x, originY + y, width, gradientCount, 0, 360);

				x++;
				y++;
				width -= 2;
				gradientCount -= 2;
			}

			setColor(initColor);
		}

		/**
		 * Draws a rectangle filled with a color ramp startColor-&gt;endColor,
		 * varying along x when verticalGradient is set, else along y
		 *
		 * @param endColor
		 * @param startColor
		 * @param x
		 * @param y
		 * @param verticalGradient
		 * @param height
		 * @param width
		 */
		public final void fillGradient(int startColor, int endColor, int x, int y, int width, int height, boolean verticalGradient)
		{
			int r1 = (startColor >> 16) & 0xFF;
			int g1 = (startColor >> 8) & 0xFF;
			int b1 = startColor & 0xFF;
			int r2 = (endColor >> 16) & 0xFF;
			int g2 = (endColor >> 8) & 0xFF;
			int b2 = endColor & 0xFF;

			// save current color
			int initColor = this.getColor();

			// Step i of n uses the fraction i / n, so the last line stops just short of the end
			// color. Example: width 4 gives fractions 0, 0.25, 0.5 and 0.75.
			if (verticalGradient)
			{
				for (int i = 0; i < width; i++)
				{
					setRampColor(r1, g1, b1,
							r2, g2, b2,
							width, i);
					// Graphics lines include both endpoints, so each line covers height + 1
					// pixels.
					drawLine(x + i, y, x + i, y + height);
				}
			}
			else
			{
				for (int i = 0; i < height; i++)
				{
					setRampColor(r1, g1, b1,
							r2, g2, b2,
							height, i);
					drawLine(x, y + i, x + width, y + i);
				}
			}

			// reset current color
			setColor(initColor);
		}

		/**
		 * Builds a 0xRRGGBB color from the interpolated channels and makes it the current color,
		 * which is why both gradient methods save and restore the caller's color.
		 */
		private void setRampColor(int r1, int g1, int b1,
								int r2, int g2, int b2,
								int totalCount, int gradientCount)
		{
			int r = interpolateChannel(r1, r2, totalCount, gradientCount);
			int g = interpolateChannel(g1, g2, totalCount, gradientCount);
			int b = interpolateChannel(b1, b2, totalCount, gradientCount);

			int color = 0x00000000;
			color |= (r << 16) & 0x00FF0000;
			color |= (g << 8) & 0x0000FF00;
			color |= (b) & 0x000000FF;

			setColor(color);
		}

		/**
		 * Interpolates component between sc and ec
		 * depending on rampCount and rampIndex
		 *
		 * @param rampIndex
		 * @param rampCount
		 * @param ec
		 * @param sc
		 */
		private static int interpolateChannel(int sc, int ec, int rampCount, int rampIndex)
		{
			// Equal channels skip the float math.
			if (sc == ec) // channel is unchanged on ramp
				return sc;

			// The channel moves that fraction of the distance from sc toward ec, truncated.
			// Example: sc 0, ec 255, index 1 of 4 gives delta 63, so 63.
			float t = (float) rampIndex / rampCount;
			int delta = (int) (Math.abs(sc - ec) * t);

			// sign adjustment
			if (sc > ec)
				return sc - delta;
			else
				return sc + delta;
		}

		/**
		 * Row buffer reused by fillRectAlpha
		 */
		private int[] rowbuf;

		/**
		 * Fills a rectangle with the current color at the given alpha.
		 * An alpha of -1 uses a plain fillRect, an alpha of 0 draws nothing.
		 */
		public final void fillRectAlpha(int x, int y, int w, int h, byte alpha)
		{
			// The current color supplies the RGB part; its own alpha, if any, is replaced below.
			int currentColor = getColor();

			// on platforms reporting 2 or less, any non-zero alpha is drawn opaque
			boolean forceOpaque = MailboxRegistry.getInstance().numAlphaLevels() <= 2;
			int effectiveAlpha = alpha;
			if (forceOpaque && effectiveAlpha != 0)
				effectiveAlpha = 255;

			// Tests the raw alpha, so -1 always takes a plain opaque fill, even when forceOpaque
			// applies, and it is checked before the zero case.
			if (alpha == -1)
			{
				graphics.setColor(currentColor);
				graphics.fillRect(originX + x, originY + y, w, h);
				return;
			}

			if (effectiveAlpha == 0)
				return;

			// Clears any alpha in the current color and puts effectiveAlpha in the top byte; the
			// shift drops a byte's sign bits, so (byte) 0xC0, which is -64, still gives
			// 0xC0000000.
			int rgb = currentColor & 0x00FFFFFF;
			int argb = rgb | (effectiveAlpha << 24);

			// recreate the row buffer if it is shorter than w
			if (rowbuf == null || rowbuf.length < w)
				rowbuf = new int[w];

			// Refilled on every call, because the buffer still holds the previous call's color and
			// alpha.
			for (int i = 0; i < w; i++)
				rowbuf[i] = argb;

			// clip the part left of x = 0
			int drawWidth = w;
			int deviceX = originX + x;
			int deviceY = originY + y;
			// Only a rectangle straddling x = 0 is trimmed. Example: device x -5 and w 20 give x 0
			// and width 15; reading from rowbuf[0] still works because every entry is the same
			// color.
			if (deviceX < 0 && deviceX + w > 0)
			{
				drawWidth += deviceX;
				deviceX = 0;
			}

			if (drawWidth < 0) // already clipped
				return;

			// draw the same row data on every line
			for (int i = 0; i < h; i++)
			{
				// A rectangle lying wholly left of x = 0 keeps a negative deviceX and draws no rows.
				if (deviceX >= 0)
				{
					if (deviceY + i >= 0) // don't draw if y is negative
					{
						// Each line is a separate one-row drawRGB with alpha processing, so the
						// device blends it over what is already drawn there.
						graphics.drawRGB(rowbuf, 0, drawWidth, deviceX, deviceY + i, drawWidth, 1, true);
					}
				}
			}
		}

		
	}
