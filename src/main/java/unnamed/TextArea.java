package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;

/**
 * A fixed-width text area that supports word wrapping
 */
public class TextArea extends Component 
{
   private static boolean verbose = false;
   private static int DEFAULT_COLUMNS = 124;
   private static boolean wrapEnabled = false;
   private int caretPosition = 0;
   private int columns = DEFAULT_COLUMNS;
   private boolean enabled = true;
   private String text = "";  // start with empty string - null is a bad idea
   private static String typeName = "TextArea";
   private Vector lines;
   private int cachedWidth = -1;
   private int padding = 2;
   private boolean armed;
   private int minRows = 1;
   private int maxRows = 1;
   private Vector listeners = null;
   private boolean autoExpand = true;
   private int constraints = 0;
   private boolean editable = true;
   private boolean scrollable = true;
   private boolean cursorVisible = true;
   private int scrollY = 0;
   
   
   
   
   public TextArea(final int columns, final int maxRows)
   {
      this("", columns, 1, maxRows);
   }

   public TextArea(final String s, int minRows, int maxRows)
   {
      this(s, DEFAULT_COLUMNS, minRows, maxRows);
   }

   public TextArea(final String s, int columns)
   {
      this(s, columns, 1, 1);
   }

   public TextArea(String s)
   {
      this(s, Math.max(DEFAULT_COLUMNS, s.length()), 1, 1); // 1 rows by default, will expand automatically
   }

   public TextArea()
   {
      this(""); // empty string (NOT null - bad idea)
   }

   /**
    * construct a new text field
    * @param s the initial string value
    */
   private TextArea(String s, int columns, int minRows, int maxRows)
   {
      super();
      this.columns = columns;
      this.setText(s);
      this.caretPosition = 0;
      this.minRows = minRows;
      this.maxRows = maxRows;
      setWrapEnabled(false);
   }

   
   /**
    * Set the caret position in this field
    * @param position the position
    */
   public final void setCaretPosition(final int position)
   {
      this.caretPosition = position;
   }

   /**
    * Gets the caret position in this field
    * @return the caret position
    */
   public final int getCaretPosition()
   {
      return this.caretPosition;
   }
   
   /**
    * Set the text value of the field 
    * @param s the new text
    */
   public void setText(final String s)
   {
      if(s == null)
      {
         this.text = "";
      }
      else
      {
         this.text = s;
      }
      invalidate(true);
      if ( columns < text.length() ) 
      {
         columns = text.length() + 1;
      }
      this.lines = null;
      resetLines();
   }

   /**
    * get the text value of the field
    * @return the text value
    */
   public final String getText()
   {
      return this.text;
   }

   /**
    * Enable or disable the text field
    * @param b enabled flag
    */
   public final void setEnabled(boolean b)
   {
      this.enabled = b;
   }

   /**
    * Get the number of visible columns in this field
    * @return the number of visible columns
    */
   public final int getColumns()
   {
      return columns;
   }

   /**
    * set the number of columns in this field
    * @param columns the number of columns
    */
   public final void setColumns(final int columns)
   {
      this.columns = columns;
   }

   /**
    * handle keyboard input
    * @param keyCode the key code (<em>not</em> the GameAction)
    */
   public void handleKey(int keyCode)
   {
      super.handleKey(keyCode);
      int action = MailboxRegistry.getInstance().getGameActionFor(keyCode);
      armed = (action == Canvas.FIRE);
      Bounds view = new Bounds(0, scrollY, getWidth(), getHeight());
      TextFont f = getStyle().getFont();
      if(action == Canvas.DOWN)
      {
         if(scrollY + getHeight() >= (f.getHeight() + padding ) * getLineCount())
         {
            setScrollbarVisible(false);
         }
         else
         {
            view.setTop(view.getTop() + f.getHeight() + padding);
            scrollTo(view, this);
         }
      }
      else if(action == Canvas.UP)
      {
         if(scrollY <= 0)
         {
            setScrollbarVisible(false);
         }
         else
         {
            view.setTop(Math.max(0, view.getTop() - f.getHeight() - padding));
            scrollTo(view, this);
         }
      }
   }

   final protected void onFocusChanged()
   {
      startEditing();
   }

   /**
    * determine if this field is enabled.
    * @return true if "enabled" flag is set, false otherwise.
    */  
   protected final boolean isEnabled()
   {
      return enabled;
   }

   /**
    * handle the key release.
    * Opens the editor if the fire button was held down
    * until now, and then released
    * @param keyCode the key code of the button that was released.
    */
   public void handleKeyRelease(int keyCode)
   {
      int action = MailboxRegistry.getInstance().getGameActionFor(keyCode);
      if(!enabled || !armed)
      {
         return;
      }
      if(action == Canvas.FIRE)
      {
         armed = false;
         startEditing();
      }

   }

   /**
    * determine if this text area requires a scrollbar.
    * @return true if the height is too small, false otherwise.
    */
   public final boolean needsScrollbar()
   {
      if((padding + this.getStyle().getFont().getHeight()) * getLineCount() > getHeight()) 
      {
         return true;
      }
      return false;
   }

   /**
    * paint the scrollbar for this object.
    * @param painter the graphics object to use.
    */
   protected final void paintScrollbar(Painter painter)
   {
      int textHeight = (padding + this.getStyle().getFont().getHeight()) * getLineCount();
      float position = ((float)scrollY) / textHeight;
      float extent = ((float)this.getHeight()) / textHeight;
      StyleManager.getInstance().getRenderer().paintScrollBar(painter, this, position, extent);
   }

   /**
    * open the native editor when the area is enabled and editable.
    */   
   void startEditing()
   {
      if (enabled && editable) 
      {
         openEditor();
      }
   }

   /**
    * edit the text in the native editor, passing the column count and caret position.
    */   
   final void openEditor()
   {
      MailboxRegistry.getInstance().editText(this, columns, caretPosition, text);
   }

   /**
    * a tap on the enabled area opens the editor.
    * @param x the x of the pointer.
    * @param y the y of the pointer.
    */
   public final void onTap(int x, int y)
   {
      super.onTap(x, y);
      if(enabled)
      {
         startEditing();
      }
   }

   /**
    * update the area bounds and the scrollbar visibility.
    */
   final void updateLayout()
   {
      super.updateLayout();
      setScrollbarVisible(scrollable && needsScrollbar());
   }

   /**
    * device is deactivated.
    */
   void deactivate()
   {
      super.deactivate();
      setScrollbarVisible(false);
   }

   /**
    * Get the maximum number of rows in this text box
    */
   public final int getMaxRows()
   {
      return maxRows;
   }

   /**
    * get the minimum number of rows in this text box
    */
   public final int getMinRows()
   {
      return this.minRows;
   }

   /**
    * set the minimum number of rows in this text box
    * @param minRows the number of rows
    */
   public final void setMinRows(int minRows)
   {
      invalidate(true);
      this.minRows = minRows;
   }

   
   /**
    * get the name of this textarea. 
    * @return the name of the area - "TextArea".
    */
   protected String getTypeName()
   {
      return typeName;
   }

   /**
    * override base behaviour to make text box parse and word-wraps
    */
   final void invalidateLayout()
   {
      super.invalidateLayout();
      getLines();
   }

   /**
    * Convert the text to lines in a Vector, re-wrapping when the width changes
    * @return the lines of text
    */
   private Vector getLines()
   {
      if (lines == null || cachedWidth != getWidth()) 
      {
         long t = System.currentTimeMillis();
         lines = new Vector();
         cachedWidth = getWidth();
         if (minRows == 1) 
         {
            lines.addElement(text);
         }
         else if (this.text != null && !this.text.equals("")) 
         {
            char[] chars = this.text.toCharArray();
            TextFont f = this.getStyle().getFont();
            int bigCharWidth = f.charWidth('W'); // widest character - used for minimum
            int lineCharWidth = f.charWidth('s'); // typical width char
            int available = this.getWidth() - this.getStyle().getPadding(3) 
                                             - this.getStyle().getPadding(1)
                                             - this.getStyle().getMargin(3) 
                                             - this.getStyle().getMargin(1);
            if (available <= 0) 
            {
               available = Math.min(10, maxRows) * bigCharWidth; //automatic guess
            }
            int lineLen = available / bigCharWidth;
            lineLen = Math.max(1, lineLen);
            int start = 0;
            int end = start + lineLen;
            int len = chars.length;
            if (len / lineLen > Math.max(2, minRows))
            {
               available -= StyleManager.getInstance().getRenderer().getScrollBarWidth();
            }
            if (len <= lineLen) 
            {
               lines.addElement(new String(chars));
            }
            while (end < len) 
            {
               if (end > len) 
               {
                  end = len;
               }
               int wordend = -1;
               String line = "";
               int j = end;
               int i = end;
               for (i = end; i<len; i++) 
               {
                  boolean fitsInWidth = f.charsWidth(chars, start, i - start + 1) < available;
                  if (!fitsInWidth) 
                  {
                     break;
                  }
                  if (chars[i] == ' ' || chars[i] == '\n' || chars[i] == '\t') 
                  {
                     wordend = i;
                  }
                  j++;
               }
               if (i == len || chars[i] == ' ' || chars[i] == '\n') 
               {
                  wordend = i;
               } 
               if (wordend != -1) 
               {
                  int newline = indexOfNewline(chars, '\n', start + 1);
                  if (newline > -1 && newline < wordend) 
                  {
                     wordend = newline;
                  }
                  line = new String(chars, start, wordend - start);
                  start = wordend + 1;
               }
               else 
               {
                  for (int k = end; wordend == -1 && k >= start; k--) 
                  {
                     if (chars[k] == ' ' || chars[k] == '\n' || chars[k] == '\t') 
                     {
                        wordend = k;
                        line = new String(chars, start, wordend - start);
                        start = wordend + 1;
                     }
                  }
                  if (wordend == -1) 
                  {
                     line = new String(chars, start, j - start);
                     start = Math.max(j, start + 1);
                  }
               }
               lines.addElement(line);
               end = start;
            }
            System.out.println("Init time: "+(System.currentTimeMillis() - t));
         }
         invalidate(true);
      }
      return lines;
   }

   public final int getLineCount()
   {
      Vector wrapped = getLines();
      wrapped.trimToSize();
      int count = wrapped.size();
      if (autoExpand) 
      {
         this.minRows = Math.max(this.minRows, count);
      }
      return count;
   }

   public final String getLine(final int i)
   {
      return (String)getLines().elementAt(i);
   }

   /**
    * find the next newline character starting at the specified index.
    * @param arr the char array to search
    * @param c the character to look for (a newline)
    * @param start the start search index (usually 1 char beyond last newline)
    * @return -1 if not found, or the next index of the character 
    * if it is present
    */
   private static int indexOfNewline(char[] arr, final char c, int start)
   {
      for (int i=start; i<arr.length; i++) 
      {
         if (arr[i] == '\n') 
         {
            return i;
         }
      }
      return -1;
   }

   public final int getPadding()
   {
      return padding;
   }

   /**
    * Draw the appropriate areas for this item
    * @param painter the graphics object to use
    */
   public void paint(Painter painter)
   {
      StyleManager.getInstance().getRenderer().paint(painter, this);
   }

   protected Dimension computeSize()
   {
      return StyleManager.getInstance().getRenderer().preferredSize(this);
   }
   
   /**
    * Add an action listener to this text area; a listener is only
    * added once.
    * @param listener the new listener to add.
    */
   public final void addListener(ActionListener listener)
   {
      if(listeners == null)
      {
         listeners = new Vector();
      }
      if(!listeners.contains(listener))
      {
         listeners.addElement(listener);
      }
   }
   
   /**
    * notify all listeners.
    */
   final void notifyListeners()
   {
      if(listeners != null)
      {
         NotificationBase ev = new NotificationBase(this);
         for (int i=0; i<listeners.size(); i++) 
         {
            ActionListener listener = (ActionListener)listeners.elementAt(i);
            listener.actionPerformed(ev);
         }
      }
   }
   
   /**
    * replace the text from an external source.
    * @param text the text.
    */
   void updateText(String text)
   {
      this.setText(text);
      notifyListeners();
   }

   public static void setWrapEnabled(boolean b)
   {
      wrapEnabled = b;
   }

   /** drop the wrapped lines; they are made again on the next paint */
   final void resetLines()
   {
      lines = null;
      cachedWidth = -1;
   }

   /** input constraints of the native editor (javax.microedition.lcdui.TextField) */
   public final void setConstraints(int constraints)
   {
      this.constraints = constraints;
   }

   final int getInputConstraints()
   {
      return constraints;
   }

   public final void setEditable(boolean b)
   {
      editable = b;
   }

   public final void setScrollable(boolean b)
   {
      scrollable = b;
   }

   /** the area's own scroll offset: the top of its view in its lines (handleKey) */
   final int getScrollY()
   {
      return scrollY;
   }

   /** handleKey asks for the next view of the area's own lines; others go to the parent */
   public void scrollTo(Bounds r, Component c)
   {
      if(c == this)
      {
         scrollY = r.getTop();
         repaint();
      }
      else
      {
         super.scrollTo(r, c);
      }
   }

   /** Up and Down scroll the area while it has lines out of view that way */
   protected boolean consumesKey(int action)
   {
      int textHeight = (padding + this.getStyle().getFont().getHeight()) * getLineCount();
      return (action == Canvas.UP && scrollY > 0) || (action == Canvas.DOWN && scrollY + getHeight() < textHeight) || super.consumesKey(action);
   }

   public final void setShowCursor(boolean b)
   {
      cursorVisible = b;
   }

   public final void setAlignment(int a)
   {
      getItemStyle().setAlignment(a);
   }

   public final void setBold(boolean b)
   {
      getItemStyle().setFont(TextFont.create(0, b ? 1 : 0, 0), false);
      invalidate(true);
   }
}
