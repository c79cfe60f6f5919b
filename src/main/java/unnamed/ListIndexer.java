/*
 * Supplies an ItemModel over a Vector that subclasses fill. setSelectedIndex first calls the
 * overridable onIndexChanged, then notifies each SelectionListener in the order it was added.
 * MailboxListener handlers are kept in a separate list and are only stored here.
 */
package unnamed;

import java.util.Vector;

/** List model over a Vector of items; a change of the selected index goes through onIndexChanged. */
public abstract class ListIndexer implements ItemModel
{
  protected Vector items;
  protected int index;
  private final Vector handlers = new Vector();
  private final Vector listeners = new Vector();

  public int getItemCount()
  {
    return items.size();
  }

  public final int size()
  {
    return getItemCount();
  }

  public final Object getItem(final int pItemIndex)
  {
    // An index outside the vector, such as -1 when nothing is selected, yields null instead of
    // throwing.
    return (pItemIndex >= 0 && pItemIndex < items.size()) ? items.elementAt(pItemIndex) : null;
  }

  public final int getSelectedIndex()
  {
    return index;
  }

  public final void setSelectedIndex(final int newIndex)
  {
    // No range check is made here; the index is stored as given unless an override of
    // onIndexChanged does otherwise.
    onIndexChanged(newIndex);
    for (int i = 0; i < listeners.size(); i++)
    {
      ((SelectionListener)listeners.elementAt(i)).selectionChanged();
    }
  }

  public void onIndexChanged(final int pNewItemIndex)
  {
    index = pNewItemIndex;
  }

  public final void addListener(final MailboxListener pHandler)
  {
    handlers.addElement(pHandler);
  }

  public final void removeListener(final MailboxListener pHandler)
  {
    handlers.removeElement(pHandler);
  }

  public final void addModelListener(final SelectionListener pListener)
  {
    listeners.addElement(pListener);
  }

  public final void removeModelListener(final SelectionListener pListener)
  {
    listeners.removeElement(pListener);
  }
}
