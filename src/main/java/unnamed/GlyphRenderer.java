package unnamed;

/**
 * Generates colored pixmap images from a font image
 */
final class GlyphRenderer extends TextFont
{
   private int currentColor;
   private Image2 currentImage;
   private int[] savedColors;
   private Image2[] savedImages;
   private int[] pixels;
   private int width, height;
   private String characters;
   private int[] offsets;
   private int[] advances;

   /**
    * construct a new font renderer
    * @param img the image to define the fonts
    * @param offs the offsets needed to align image rendering
    * @param advances the advance width of each character
    * @param chars the character set
    */
   public GlyphRenderer(Image2 img, 
                        int[] offs,
                        int[] advances, 
                        String chars)
   {
      this.offsets = offs;
      this.advances = advances;
      this.characters = chars;
      this.width = img.getWidth();
      this.height = img.getHeight();
      this.pixels = new int[width * height];
      img.getRGB(this.pixels, 0, width, 0, 0, width, height);

      for (int i=0; i<pixels.length; i++) 
      {
         this.pixels[i] = ((this.pixels[i] & 0xFF0000)) << 8;
      }
      this.currentImage = Image2.createImage(this.pixels, this.width, this.height);
      if(!MailboxRegistry.getInstance().isLowMemory())
      {
         savedColors = new int[2];
         savedImages = new Image2[2];
         for (int i=0; i<savedColors.length; i++) 
         {
            savedColors[i] = this.currentColor;
            savedImages[i] = this.currentImage;
         }
      }
      else
      {
         pixels = null;
      }
   }

   /**
    * Get the width of the specific character in pixels
    * @param ch the character
    * @return the width of the character in pixels
    */
   public final int charWidth(final char ch)
   {
      int idx = this.characters.indexOf(ch);
      if (idx < 0) 
      {
         return 0;
      }
      return this.advances[idx];
   }

   /**
    * get the height of the characters in the font
    * @return the height in pixels
    */
   public final int getHeight()
   {
      return this.height;
   }

   public final void embolden(final byte alpha)
   {
      for (int i=0; i<this.pixels.length; i++) 
      {
         int pixel = this.pixels[i];
         int a = pixel >>> 24;
         if (a == 0) continue;
         a = Math.min(a+30, 0xFF);
         this.pixels[i] = (a << 24) & (~0xFFFFFF) | this.currentColor;
      }
   }

   /**
    * Draw several characters 
    * @param painter the graphics reference
    * @param chars the characters to draw
    * @param start the start character offset
    * @param len the number of characters to draw
    * @param x the x part of the origin
    * @param y the y part of the origin
    */
   final void drawChars(Painter painter, 
                        final char[] chars, 
                        final int start, 
                        final int len, 
                        int x, 
                        int y) 
   {
      selectColor(painter);
      int cx = painter.getClipX();
      int cy = painter.getClipY();
      int cw = painter.getClipWidth();   
      int ch = painter.getClipHeight();
      if (cy > y + height) {
         return;
      }
      if (cy + ch < y) {
         return;
      }
      for (int j=0; j<len; j++) 
      {
         char chr = chars[start + j];
         int idx = this.characters.indexOf(chr);
         if (idx < 0) continue;
         painter.clipRect(x, y, advances[idx], height);
         if (painter.getClipWidth() > 0 && painter.getClipHeight() > 0)
         {
            painter.drawImage(this.currentImage, x - this.offsets[idx],  y);
         }
         x += advances[idx];
         painter.setClip(cx, cy, cw, ch);
      }      
   }

   /**
    * Draw a single character at this position
    * @param painter the graphics reference
    * @param chr the character to draw
    * @param x the x part of the origin
    * @param y the y part of the origin
    */
   final void drawChar(final Painter painter, 
                       final char chr, 
                       int x, 
                       int y) 
   {
      int cx = painter.getClipX();
      int cy = painter.getClipY();
      int cw = painter.getClipWidth();   
      int ch = painter.getClipHeight();
      int idx = this.characters.indexOf(chr);
      if (idx > -1) 
      {
         selectColor(painter);
         painter.clipRect(x, y, advances[idx], height);
         painter.drawImage(this.currentImage, x - offsets[idx], y);
      }
      painter.setClip(cx, cy, cw, ch);
   }

   /**
    * Select the new font coloring
    * @param painter the painter reference
    */
   private void selectColor(final Painter painter) 
   {
      int color = painter.getColor();
      if (color == this.currentColor) 
      {
         return;
      }
      boolean found = false;
      
      if(!MailboxRegistry.getInstance().isLowMemory())
      {
         for (int i=0; i<this.savedColors.length; i++) 
         {
            if (savedColors[i] != color) 
            {
               continue;
            }
            savedColors[i] = this.currentColor;
            Image2 temp = this.savedImages[i];
            currentColor = color;
            savedImages[i] = currentImage;
            currentImage = temp;
            found = true;
            break; 
         }
         if (!found)
         {
            // keep the current coloring in the cache, dropping the oldest entry
            for  (int i=savedColors.length - 1; i>0; i--) 
            {
               this.savedColors[i] = this.savedColors[i-1];
               this.savedImages[i] = this.savedImages[i-1];
            }
            this.savedColors[0] = this.currentColor;
            this.savedImages[0] = this.currentImage;
         }
      }
      if (!found) 
      {
         currentColor = color & 0xFFFFFF;
         if (pixels == null) 
         {
            pixels = currentImage.getPixels();
         }
         for (int i=0; i<this.pixels.length; i++) 
         {
            int a = pixels[i] & (~0xFFFFFF);
            pixels[i] = a | currentColor;
         }
         this.currentImage = Image2.createImage(this.pixels,
                                           this.width, 
                                           this.height);
         if(MailboxRegistry.getInstance().isLowMemory())
         {
            this.pixels = null;
         }
      }
   }

}
