/*
 * Stores an image as one byte per pixel that indexes an int color map, expanding to RGB only while
 * painting or in getPixels. paint decodes at most three rows at a time into a static buffer shared
 * by all instances and hands them to Painter.drawPixels, skipping rows outside the painter's
 * vertical clip. Scaling is nearest neighbour on the index bytes, and scaled copies share the same
 * map array. Rotation and mutable painting are refused with a RuntimeException.
 */
package unnamed;

/**
	 * This class provides a memory efficient image made of
	 * one palette index per pixel and a color map.
	 *
	 */
	public class PackedImage extends Image2
	{
		/**
		 * the image dimension
		 */
		private int width;
		private int height;

		/**
		 * the image color map
		 */
		int[] map;

		/**
		 * One color map index per pixel, row by row
		 */
		byte[] pixels;

		/**
		 *  Buffer for up to three decoded rows
		 */
		static int[] rbuf;

		/**
		 * Direct image creation from packed objects
		 * @param width
		 * @param height
		 * @param map
		 * @param pixels
		 */
		public PackedImage(int width, int height, int[] map, byte[] pixels)
		{
			// Image2 receives null; the pixel data lives only in map and pixels.
			super(null);
			this.width = width;
			this.height = height;
			this.map = map;
			// Both arrays are kept as given; pixels needs at least width * height entries and map
			// an entry for every index used, at most 256.
			this.pixels = pixels;
		}

		/**
		 * Rotation is not supported
		 */
		public final Image2 rotate(int angle)
		{
			throw new RuntimeException("The rotate method is not supported by Packed images at the moment");
		}

		/**
		 * Packed images are immutable
		 */
		public final Painter getGraphics()
		{
			throw new RuntimeException("Packed image objects are immutable");
		}

		/**
		 *
		 * Decodes rowCount rows starting at row firstRow into rgb,
		 * rowWidth pixels per row.
		 *
		 * @param rgb
		 * @param rgbLen
		 * @param yoffset
		 * @param flip
		 * @param firstRow
		 * @param rowWidth
		 * @param rowCount
		 */
		final void decodeRows(int[] rgb, int rgbLen, int yoffset, int flip, int firstRow, int rowWidth, int rowCount)
		{
			// decode the section of this each specified row
			int pixelsOffset = firstRow * width;
			int rgbOffset;
			for (int row = 0; row < rowCount; row++)
			{
				// Output rows are rowWidth apart while source rows advance by the full width, so
				// only the first rowWidth pixels of each source row are copied.
				rgbOffset = row * rowWidth;

				for (int pixel = 0; pixel < rowWidth; pixel++)
				{
					// The mask turns the signed byte into an index from 0 to 255; without it,
					// indices of 128 and above would be negative.
					int index = pixels[pixelsOffset + pixel] & 0x000000FF;

					rgb[0 + rgbOffset + pixel] = map[index];
				}

				// update pixel position for next row
				pixelsOffset += width;
			}
		}


		/**
		 * Paints this image on @param g
		 */
		void paint(Painter g, int atX, int atY)
		{
			// reuse the static buffer if it is large enough
			if (rbuf == null || rbuf.length < width * 3)
				rbuf = new int[width * 3];

			// how much of this is in the clip ?
			int clipStart = g.getClipY();
			// The clip is in the painter's local coordinates, the same space as atY.
			int clipEnd = clipStart + g.getClipHeight();

			int start = 0;
			int end = height;

			// Rows outside the clip are skipped. Example: atY 10, height 50 and a clip from y 30
			// to 40 give rows 20 up to 30.
			if (clipStart > atY)
				start = clipStart - atY;

			if (clipEnd < atY + height)
				end = clipEnd - atY;

			// decode and paint up to three rows at a time
			int count;
			// Steps of three match the buffer size of width * 3; near the bottom, rows takes fewer
			// rows.
			for (int row = start; row < end; row += 3)
			{
				// decode rows
				int offset = row * width;
				int rows = Math.min(3, (height - row));
				count = width * rows;

				for (int i = 0; i < count; i++)
				{
					int index = pixels[i + offset] & 0x000000FF;
					rbuf[i] = map[index];
				}

				// paint decoded rows
				g.drawPixels(rbuf, 0, width, atX, atY + row, width, rows, true);

			}

		}

		public final int getWidth()
		{
			return width;
		}

		public final int getHeight()
		{
			return height;
		}

		/**
		 * @param w
		 * @param h
		 */
		public void resize(int w, int h)
		{
			// Only pixels, width and height change; the color map is kept.
			pixels = ((PackedImage) scaled(w, h)).pixels;
			width = w;
			height = h;
		}

		/**
		 * Scales this Image to @param w, @param h
		 *
		 * @param w
		 * @param h
		 */
		public Image2 scaled(int w, int h)
		{
			// return same object if possible
			if ((this.width == w) && (this.height == h))
				return this;
			else
				return new PackedImage(w, h, map, scalePixels(pixels, w, h));
		}

		/**
		 * This method scales the pixels supplied to this method to the given dimensions
		 *
		 * @param pixels
		 * @param w
		 * @param h
		 */
		final byte[] scalePixels(byte[] pixels, int w, int h)
		{
			if ((this.width == w) && (this.height == h))
				return pixels;

			byte[] result = new byte[w * h];
			int oldX, oldY, newX, newY;

			oldX = 0;
			newX = 0;

			// Source step per destination pixel in 16.16 fixed point. Example: width 4 scaled to 8
			// gives 0x8000, half a pixel, so destination columns read source columns 0, 0, 1, 1
			// and so on.
			int ydif = (height << 16) / h;
			int xdif = (width << 16) / w;

			// Starting half a step in samples each destination pixel at its centre.
			int oldScreenYOffset = ydif / 2;
			int oldScreenXOffset = xdif / 2;

			// nearest neighbour sampling in 16.16 fixed point
			while (newX < w)
			{
				// Fills one destination column at a time, walking down all h rows before the y
				// accumulator is reset for the next column.
				oldX = oldScreenXOffset >> 16;
				oldY = oldScreenYOffset >> 16;
				for (newY = 0; newY < h; newY++)
				{
					// The bounds checks keep rounding at the edges from indexing outside either
					// array; a skipped entry stays 0, which maps to map[0].
					if (newX + newY * w >= 0 && (newX + newY * w) < result.length && oldX + oldY * width >= 0 && (oldX + oldY * width) < pixels.length)
						result[newX + newY * w] = pixels[oldX + oldY * width];

					oldScreenYOffset += ydif;
					oldY = oldScreenYOffset >> 16;
				}
				oldScreenYOffset = ydif / 2;
				oldScreenXOffset += xdif;
				newX++;
			}

			return result;
		}

		/**
		 * Interpret pixels considering palette
		 */
		public final int[] getPixels()
		{
			// Builds a new array on every call; the image's own data is left unchanged.
			int[] rgb = new int[width * height];
			for (int i = 0; i < rgb.length; i++)
			{
				int currentValue = pixels[i];
				currentValue = currentValue & 0x000000FF;
				rgb[i] = map[currentValue];
			}

			return rgb;
		}

	}
