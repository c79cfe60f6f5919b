/*
 * List cell renderer for command items. bind sets the text, font and a header background when flag
 * is true, and clears the highlighted flag. getHighlight sets that flag, which stops paint from
 * drawing the number image until the next bind.
 */
package unnamed;

final class MenuItemView extends Renderer
{
  private int index;
  private boolean highlighted;

  MenuItemView(final ImapMailbox mailbox)
  {
  }

  public final Component bind(ListView inset, Object data, int index, boolean flag)
  {
    this.index = index;
    highlighted = false;
    if (data != null)
      {
        CommandItem nc = (CommandItem)data;
        // The shared empty item is drawn as an invisible container, so none of the styling below
        // runs.
        if (nc == Constants.emptyItem)
          {
            Container c = new Container();
            c.setVisible(false);
            return c;
          }
        else
          this.setText(nc.getName());
      }

    ItemStyle style = getStyle();
    style.setAlignment(0);
    style.setLeftPadding(0);
    style.setRightPadding(0);

    style.setFont(ImapMailbox.defaultFont, false);

    if (flag)
      style.setBackgroundImage(ImapMailbox.headerImage, false);
    else
      style.setBackgroundImage(null, false);

    return this;
  }
  
  public final void paint(Painter g)
  {
    super.paint(g);
    if (!highlighted)
    {
        // An index past the end of the array, or a null slot, draws no number; otherwise the image
        // sits 3 px in from the right edge, centred vertically.
        if (ImapMailbox.numberImages.length > index  && ImapMailbox.numberImages[index] != null)
        {
            g.drawImage(ImapMailbox.numberImages[index],
                this.getX() + this.getWidth() - ImapMailbox.numberImages[index].getWidth() - 3,
                this.getY() + this.getHeight()/2 - ImapMailbox.numberImages[index].getHeight()/2);
        }
    }

  }

  public final Component getHighlight(ListView folder)
  {
    Component c = super.getHighlight(folder);
    highlighted = true;
    c.getStyle().setBackgroundColor(0xffffff);
    ((Widget)c).setIcon(null);
    return c;
  }

}
