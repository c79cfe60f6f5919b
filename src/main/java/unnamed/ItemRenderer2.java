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

    public abstract void paint(Graphics g, Button button);

    public abstract void paint(Graphics g, CheckBox checkBox);

    public abstract void paint(Graphics g, ChoiceBox dropdownBox);

    public abstract void paint(Graphics g, Widget label);

    public abstract void paint(Graphics g, RadioButton radioButton);

    public abstract void paint(Graphics g, TextInput textInput);

    public abstract void paint(Graphics g, ListItem item);

    public abstract void paintSelected(Graphics g, ListItem item);

    public abstract Dimension createRenderer(Button button);

    public abstract Dimension createRenderer(CheckBox checkBox);

    public abstract Dimension createRenderer(Widget label);

    public abstract Dimension createRenderer(Folder folder);

    public abstract Dimension createRenderer(RadioButton radioButton);

    public abstract Dimension createRenderer(TextInput textInput);

    public abstract Dimension createRenderer(ListItem item);

    public abstract Dimension createRenderer(ChoiceBox dropdownBox);

    public void onItemChanged(Component component)
    {
    }

    public void paintScrollBar(Graphics g, Component component, float f, float f1)
    {
        int i = component.getX() + component.getWidth() - getScrollBarWidth();
        int j = component.getY();
        int k = component.getHeight();
       ItemStyle itemstyle = ThemeManager.getInstance().getStyle("Scroll");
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
            paintable.paint(g, new Rect(i, j, l, k));
        else
            g.fillRect(i, j, l, k, itemstyle.getTrackFillColor());
        g.setColor(itemstyle.getThumbBorderColor());
        g.fillRoundRect(i, j + 1, l, k - 2, 10, 10);
        g.setColor(itemstyle.getThumbColor());
        g.fillRoundRect(i, j + (int)((float)k * f), l, (int)((float)k * f1), 10, 10);
    }

    public final void paintItem(Graphics g, Component component)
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
       ItemStyle itemstyle = ThemeManager.getInstance().getStyle("Scroll");
        return itemstyle.getInset(1) + itemstyle.getInset(3) + itemstyle.getPadding(1) + itemstyle.getPadding(3);
    }

    public static int getScrollBarHeight()
    {
       ItemStyle itemstyle = ThemeManager.getInstance().getStyle("Scroll");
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
        visible = false;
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
        selected = true;
    }

    private int shadowColor;
    private int backgroundColor;
    private boolean visible;
    private int spacing;
    private boolean selected;
}
