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

    public abstract void paintSelected(Painter g, TextArea item);

    public abstract Dimension createRenderer(Button button);

    public abstract Dimension createRenderer(CheckBox checkBox);

    public abstract Dimension createRenderer(Widget label);

    public abstract Dimension createRenderer(ListView list);

    public abstract Dimension createRenderer(RadioButton radioButton);

    public abstract Dimension createRenderer(TextInput textInput);

    public abstract Dimension createRenderer(TextArea item);

    public abstract Dimension createRenderer(ChoiceBox dropdownBox);

    public final void handleClick(Painter g, Button button)
    {
        paint(g, button);
    }

    public final Dimension computeSize(Button button)
    {
        return createRenderer(button);
    }

    public final Dimension computeSize(CheckBox checkBox)
    {
        return createRenderer(checkBox);
    }

    public final Dimension computePreferredSize(TextArea item)
    {
        return createRenderer(item);
    }

    public final void drawScrollbar(Painter g, Component component, float f, float f1)
    {
        paintScrollBar(g, component, f, f1);
    }

    public final int getScrollbarWidth()
    {
        return getScrollBarWidth();
    }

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
        if(component.isFocused() && component.isActive())
        {
            g.setColor(style.getSelectedColor());
            g.fillRect(x, y, component.getWidth(), component.getHeight());
        } else
        if(style.getBackgroundImage() != null)
        {
            g.drawFrame(style.getBackgroundImage(), x, y);
        } else
        if(component.isOpaque())
        {
            g.setColor(style.getBackgroundColor());
            g.fillRectAlpha(x, y, component.getWidth(), component.getHeight(), style.getTrackFillColor());
        }
        if(style.getBorderWidth() > 0 && component.isBordered())
        {
            g.setColor(style.getBorderColor());
            g.drawRect(x, y, component.getWidth() - 1, component.getHeight() - 1);
        }
    }

    public void onItemChanged(Component component)
    {
    }

    public void paintScrollBar(Painter g, Component component, float f, float f1)
    {
        int i = component.getX() + component.getWidth() - getScrollBarWidth();
        int j = component.getY();
        int k = component.getHeight();
       ItemStyle itemstyle = StyleManager.getInstance().getStyle("Scroll");
        g.setColor(itemstyle.getThumbColor());
        int l = getScrollBarWidth();
        int i1 = itemstyle.getInset(1);
        int j1 = itemstyle.getInset(0);
        i += i1;
        l -= i1 + itemstyle.getInset(3);
        j += j1;
        k -= j1 + itemstyle.getInset(2);
        ResultHandler paintable;
        if((paintable = itemstyle.getPainter()) != null)
            paintable.paint(g, new Bounds(i, j, l, k));
        else
            g.fillRect(i, j, l, k, itemstyle.getTrackFillColor());
        g.setColor(itemstyle.getThumbBorderColor());
        g.fillRoundRect(i, j + 1, l, k - 2, 10, 10);
        g.setColor(itemstyle.getThumbColor());
        g.fillRoundRect(i, j + (int)((float)k * f), l, (int)((float)k * f1), 10, 10);
    }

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
        g.setColor(backgroundColor);
    }

    public int getScrollBarWidth()
    {
       ItemStyle itemstyle = StyleManager.getInstance().getStyle("Scroll");
        return itemstyle.getInset(1) + itemstyle.getInset(3) + itemstyle.getPadding(1) + itemstyle.getPadding(3);
    }

    public static int getScrollBarHeight()
    {
       ItemStyle itemstyle = StyleManager.getInstance().getStyle("Scroll");
        return itemstyle.getInset(0) + itemstyle.getInset(2) + itemstyle.getPadding(0) + itemstyle.getPadding(2);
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
