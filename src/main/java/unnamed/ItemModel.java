/*
 * Indexed list of items with one selected index, plus add and remove pairs for mailbox listeners
 * and for selection listeners.
 */
package unnamed;

public interface ItemModel
{
    public Object getItem(int item);

    public int size();

    public int getSelectedIndex();
    public void setSelectedIndex(int item);
    
    public void addListener(MailboxListener listener);
    public void removeListener(MailboxListener listener);
    public void addModelListener(SelectionListener listener);
    public void removeModelListener(SelectionListener listener);
}
