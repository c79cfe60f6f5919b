package unnamed;

public final class Bounds
{
   private int top;
   private int left;
   private Dimension size;

   /**
    * default ctr - initialise to 0,0 co-ords and a default size
    */
   public Bounds()
   {
      size = new Dimension();
   }

   /**
    * Create a new rectangle with the specified x, y co-ords and size
    * @param x x co-ordinate of the top-left hand corner
    * @param y y co-ordinate of the top-left hand corner
    * @param size the size of the rectangle
    */
   public Bounds(int x, int y, Dimension size)
   {
      this.left = x;
      this.top = y;
      this.size = size;
   }

   /**
    * Create a new rectangle with the specified x, y co-ords and size
    * @param x x co-ordinate of the top-left hand corner
    * @param y y co-ordinate of the top-left hand corner
    * @param w the width of the rectangle
    * @param h the height of the rectangle
    */
   public Bounds(int x, int y, int w, int h)
   {
      this.left = x;
      this.top = y;
      this.size = new Dimension(w, h);
   }

   /**
    * Get the size of the rectangle
    * @return the dimensions of the rectangle
    */
   public final Dimension getSize()
   {
      return size;
   }

   /**
    * Get the x co-ordinate of the top-left hand corner
    * @return the x co-ordinate of the top-left hand corner
    */
   public final int getLeft()
   {
      return left;
   }

   /**
    * Get the y co-ordinate of the top-left hand corner
    * @return the y co-ordinate of the top-left hand corner
    */
   public final int getTop()
   {
      return top;
   }

   /**
    * Get a description of this object
    * @return a string describing this object
    */
   public final String toString()
   {
      return "x = "+left+" y = "+top+" size = "+size;
   }

   /**
    * set the x co-ordinate of the rectangle's origin.
    * @param x the x co-ordinate of the rectangle's origin
    */
   public final void setLeft(int x)
   {
      left = x;
   }

   /**
    * set the y co-ordinate of the rectangle's origin.
    * @param y the y co-ordinate of the rectangle's origin
    */
   public final void setTop(int y) 
   {
      top = y;
   }

   /**
    * determine if the rectangle passed as an argument contained entirely
    * within this rectangle
    * @param r the rectangle under test
    * @return true if <code>r</code> is entirely contained within this
    * rectangle; false otherwise.
    */
   public final boolean contains(Bounds r)
   {
      return containsRect(r.left, r.top, 
                                    r.size.getWidth(), r.size.getHeight());
   }

   /**
    * determine if the given rectangle is entirely contained within this rectangle
    */
   public final boolean containsRect(int rx, int ry, int rw, int rh)
   {
      if(this.left <= rx &&
         this.top <= ry &&
         this.left + this.size.getWidth() >= rx + rw &&
         this.top + this.size.getHeight() >= ry + rh)
      {
         return true;
      }
      return false;
   }

   /**
    * determine if a given x, y co-ordinate pair is contained
    * within this rectangle
    * @param x the x co-ordinate of the point under test
    * @param y the y co-ordinate of the point under test
    * @return true if the x,y co-ordinate is contained within
    * this rectangle; false otherwise
    */
   public final boolean containsPoint(int x, int y)
   {
      if(this.left <= x &&
         this.top <= y &&
         this.left + this.size.getWidth() >= x &&
         this.top + this.size.getHeight() >= y)
      {
         return true;
      }
      return false;
   }

   /**
    * determine if the two rectangles overlap
    * @param otherLeft left co-ordinate of the other rectangle
    * @param otherTop top co-ordinate of the other rectangle
    * @param otherWidth width of the other rectangle
    * @param otherHeight height of the other rectangle
    * @return true if the two rectangles overlap, false otherwise
    */
   public final boolean intersects(int otherLeft, int otherTop, int otherWidth, int otherHeight)
   {
      int tw = size.getWidth();
      int th = size.getHeight();
      return intersects(left, top, tw, th, otherLeft, otherTop, otherWidth, otherHeight);
   }

   /**
    * determine if two rects overlap
    * @param l left-coord
    * @param t top-coord
    * @param tw this width
    * @param th this height
    * @param ol other left-coord
    * @param ot other top-coord
    * @param ow other width
    * @param oh other height
    * @return true if the rectangles overlap; false if they are apart
    * or either of them is empty
    */
   public static boolean intersects(int l, int t, int tw, int th, int ol, int ot, int ow, int oh) 
   {
      if(ow <= 0 || oh <= 0 || tw <= 0 || th <= 0) 
      {
         return false;
      }
      int right = tw + l;
      int bottom = th + t;
      int otherRight = ow + ol;
      int otherBottom = oh + ot;
      return !((otherRight >= ol && otherRight <= l) || (otherBottom >= ot && otherBottom <= t) || (right >= l && right <= ol) || (bottom >= t && bottom <= ot));
   }
}
