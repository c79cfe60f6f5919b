/*
 * Abstract base for renderers: subclasses supply paint and preferredSize for each widget kind.
 * This class paints shared backgrounds, borders and scroll bars from ItemStyle settings and holds
 * a few simple flags. Scroll bar geometry comes from the "Scroll" style of StyleManager, fetched
 * again on each call.
 */
package unnamed;

public abstract class ItemRenderer2
{

    public ItemRenderer2()
    {
        shadowColor = 0x7f000000;
        backgroundColor = 0xcccccc;
        visible = true;
        spacing = 150;
    }

    public abstract void paint(Painter g, Button button);

    public abstract void paint(Painter g, CheckBox checkBox);

    public abstract void paint(Painter g, ChoiceBox dropdownBox);

    public abstract void paint(Painter g, Widget label);

    public abstract void paint(Painter g, RadioButton radioButton);

    public abstract void paint(Painter g, TextInput textInput);

    public abstract void paint(Painter g, TextArea item);

    public abstract Dimension preferredSize(Button button);

    public abstract Dimension preferredSize(CheckBox checkBox);

    public abstract Dimension preferredSize(Widget label);

    public abstract Dimension preferredSize(ListView list);

    public abstract Dimension preferredSize(RadioButton radioButton);

    public abstract Dimension preferredSize(TextInput textInput);

    public abstract Dimension preferredSize(TextArea item);

    public abstract Dimension preferredSize(ChoiceBox dropdownBox);

    public final void setMirrored(boolean flag)
    {
        mirrored = flag;
    }

    public final boolean isMirrored()
    {
        return mirrored;
    }

    public final void setFramed(boolean flag)
    {
        framed = flag;
    }

    /** paints the style's background (colour at its alpha, or image) and border of a component */
    public void paintBackground(Painter g, Component component)
    {
        ItemStyle style = component.getStyle();
        int x = component.getX();
        int y = component.getY();
        // Precedence is: the selected colour for a focused and active component, then the
        // background image, then the alpha-filled background colour for opaque components. A
        // component that matches none of these gets only its border.
        if(component.isFocused() && component.isActive())
        {
            g.setColor(style.getSelectedColor());
            g.fillRect(x, y, component.getWidth(), component.getHeight());
        } else
        if(style.getBackgroundImage() != null)
        {
            g.drawImage(style.getBackgroundImage(), x, y);
        } else
        if(component.isOpaque())
        {
            g.setColor(style.getBackgroundColor());
            g.fillRectAlpha(x, y, component.getWidth(), component.getHeight(), style.getAlpha());
        }
        if(style.getBorderWidth() > 0 && component.isBordered())
        {
            g.setColor(style.getBorderColor());
            // One pixel is subtracted from width and height so the outline stays inside the
            // component's bounds.
            g.drawRect(x, y, component.getWidth() - 1, component.getHeight() - 1);
        }
    }

    /**
     * This is an empty hook; subclasses may override it to react to a component change.
     */
    public void onItemChanged(Component component)
    {
    }

    /**
     * position and extent are fractions of the bar height. Example: height 200, position 0.25 and
     * extent 0.5 put the thumb 50 pixels down, 100 pixels tall.
     */
    public void paintScrollBar(Painter g, Component component, float position, float extent)
    {
        int x = component.getX() + component.getWidth() - getScrollBarWidth();
        int y = component.getY();
        int height = component.getHeight();
       ItemStyle itemstyle = StyleManager.getInstance().getStyle("Scroll");
        g.setColor(itemstyle.getThumbColor());
        int width = getScrollBarWidth();
        // Padding indices are used as 0 top, 1 left, 2 bottom, 3 right, shrinking the bar on all
        // four sides.
        int left = itemstyle.getPadding(1);
        int top = itemstyle.getPadding(0);
        x += left;
        width -= left + itemstyle.getPadding(3);
        y += top;
        height -= top + itemstyle.getPadding(2);
        ResultHandler paintable;
        // A style painter, if present, draws the track; otherwise the track is filled with the
        // style's alpha.
        if((paintable = itemstyle.getPainter()) != null)
            paintable.paint(g, new Bounds(x, y, width, height));
        else
            g.fillRectAlpha(x, y, width, height, itemstyle.getAlpha());
        g.setColor(itemstyle.getThumbBorderColor());
        // The thumb-border outline spans the whole track before the thumb itself is drawn over it.
        g.fillRoundRect(x, y + 1, width, height - 2, 10, 10);
        g.setColor(itemstyle.getThumbColor());
        g.fillRoundRect(x, y + (int)((float)height * position), width, (int)((float)height * extent), 10, 10);
    }

    /**
     * This only chooses the current colour and paints nothing; the caller fills with whatever
     * colour is left set.
     */
    public final void paintItem(Painter g, Component component)
    {
       ItemStyle itemstyle = component.getStyle();
        g.setColor(itemstyle.getBackgroundColor());
        if(component.isFocused())
            if(component.isHighlighted() && component.isActive())
            {
                g.setColor(itemstyle.getSelectedColor());
                return;
            } else
            {
                g.setColor(itemstyle.getThumbColor());
                return;
            }
        // Unfocused items get the renderer's own background colour, replacing the style colour set
        // at the start.
        g.setColor(backgroundColor);
    }

    public int getScrollBarWidth()
    {
       ItemStyle itemstyle = StyleManager.getInstance().getStyle("Scroll");
        // Left and right padding are each counted twice, e.g. paddings 2 and 3 give a width of 10.
        return itemstyle.getPadding(1) + itemstyle.getPadding(3) + itemstyle.getPadding(1) + itemstyle.getPadding(3);
    }

    public static int getScrollBarHeight()
    {
       ItemStyle itemstyle = StyleManager.getInstance().getStyle("Scroll");
        // Top and bottom padding are each counted twice, matching getScrollBarWidth.
        return itemstyle.getPadding(0) + itemstyle.getPadding(2) + itemstyle.getPadding(0) + itemstyle.getPadding(2);
    }

    public final int getShadowColor()
    {
        return shadowColor;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final void setVisible(boolean flag)
    {
        visible = flag;
    }

    public final int getSpacing()
    {
        return spacing;
    }

    public final boolean isSelected()
    {
        return selected;
    }

    public final void setSelected(boolean flag)
    {
        selected = flag;
    }

    private int shadowColor;
    private int backgroundColor;
    private boolean visible;
    private int spacing;
    private boolean selected;
    private boolean mirrored;
    private boolean framed;
}
