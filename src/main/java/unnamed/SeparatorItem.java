/*
 * Non-focusable component that draws one horizontal line along its top edge. It sizes itself 2
 * pixels high and as wide as MailboxRegistry reports.
 */
package unnamed;

public final class SeparatorItem extends Component
{
  public SeparatorItem()
  {
    setFill(1);
    setFocusable(false);
  }

  public final void paint(final Painter g)
  {
    g.setColor(12840950);
    g.drawLine(getX(), getY(), getX() + getWidth(), getY());
  }

  protected final Dimension computeSize()
  {
    final Dimension size = super.computeSize();
    size.setHeight(2);
    size.setWidth(MailboxRegistry.getInstance().getWidth());
    return size;
  }
}
