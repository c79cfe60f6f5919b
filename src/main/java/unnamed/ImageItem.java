/*
 * Widget that labels itself with the item's text and, when highlighted in a focused list, wraps its
 * text and draws its image twice, one copy above the other, after the normal widget painting.
 */
package unnamed;

public final class ImageItem extends Widget implements Binder
	{
	    private boolean wrapped;
	    private Image2 image;

	    public ImageItem(Image2 image)
	    {
	        this.image = image;
	    }

	    public final Component bind(ListView display, Object item, int pos, boolean hilited)
	    {
	        // A non-short-circuit & on booleans, so isFocused is called even when the item is
	        // not highlighted.
	        wrapped = hilited & display.isFocused();

	        // A null item returns null before any styling, with wrapped already set by this call.
	        if (item == null)
	        {
	            return null;
	        }

	        if (wrapped)
	        {
	            setWrapping(true);
	        }
	        else
	        {
	            setWrapping(false);
	        }

	        getStyle().setPadding(0);
	        setText(item.toString());
	        return this;
	    }

	    public final Component getHighlight(ListView display)
	    {
	        return null;
	    }

	    public final void paint(Painter g)
	    {
	        super.paint(g);
	        if (wrapped)	          
	        {
	            g.drawImage(image, getX(), getY());
	            // The second copy starts one image height lower, directly below the first.
	            g.drawImage(image, getX(), getY() + image.getHeight());
	        }
	    }
	}
