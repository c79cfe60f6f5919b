package unnamed;

public final class SeparatorItem extends Component
{
  public SeparatorItem()
  {
    setFillMode(1);
    setFocusable(false);
  }

  public final void paint(final InputEvent g)
  {
    g.setColor(12840950);
    g.drawLine(getX(), getY(), getX() + getWidth(), getY());
  }

  protected final Dimension createStyle()
  {
    final Dimension newStyle = super.createStyle();
    newStyle.setHeight(2);
    newStyle.setWidth(MailboxRegistry.getInstance().getScreenWidth());
    return newStyle;
  }
}
