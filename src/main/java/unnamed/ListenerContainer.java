/*
 * Item model over a Vector with a selected index. Changing the selection calls selectionChanged on
 * the SelectionListeners registered through addModelListener, in the order they were added.
 * MailboxListeners are kept in a separate list and are not called by setSelectedIndex.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ListenerContainer
  implements ItemModel
{
  /**
   * The Vector constructor stores the caller's own Vector, so later changes to it show up here.
   */
  private Vector items;
  private Vector handlers;
  private Vector listeners;
  /**
   * Starts at 0 even when there are no items.
   */
  private int selectedIndex;

  public ListenerContainer()
  {
    handlers = new Vector();
    listeners = new Vector();
    selectedIndex = 0;
    items = new Vector();
  }

  public ListenerContainer(final Vector pItems)
  {
    handlers = new Vector();
    listeners = new Vector();
    selectedIndex = 0;
    items = pItems;
  }

  public ListenerContainer(final Object[] pItems)
  {
    handlers = new Vector();
    listeners = new Vector();
    selectedIndex = 0;
    items = toVector(pItems);
  }

  private static Vector toVector(Object[] values)
  {
      // A null array becomes a single empty-string item, so size() returns 1 and not 0.
      if (values == null)
          values = new Object[] { "" };

      Vector newVector = new Vector(values.length);

      for (int i = 0; i < values.length; i++)
          newVector.addElement(values[i]);

      return newVector;
  }

  public final Object getItem(final int pItemIndex)
  {
    // Indexes outside 0..size()-1 return null instead of throwing.
    if ((pItemIndex < items.size()) && (pItemIndex >= 0))
    {
      return items.elementAt(pItemIndex);
    }

    return null;
  }

  public final int size()
  {
    return items.size();
  }

  public final int getSelectedIndex()
  {
    return selectedIndex;
  }

  public final void setSelectedIndex(final int newIndex)
  {
    // Stores the index as given, with no range check, before notifying; listeners that read
    // getSelectedIndex see the new value.
    selectedIndex = newIndex;

    final Enumeration enumeration = listeners.elements();
    while (enumeration.hasMoreElements())
    {
      ((SelectionListener)enumeration.nextElement()).selectionChanged();
    }
  }

  /**
   * Stored in handlers, not listeners, so these receive no selectionChanged calls from this class.
   */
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
