/*
 * Creates and caches one Folder per mailbox id. lookup builds the list lazily, scans it linearly
 * and appends a new Folder on a miss. It is synchronized, so concurrent callers asking for one id
 * get the same instance.
 */
package unnamed;

import java.util.Vector;

public final class FolderPool implements Store {
    private Vector items;

    public final synchronized Folder lookup(long mailboxId) {
        if (items == null) {
            items = new Vector();
        }

        for (int i = 0; i < items.size(); i ++) {
            Folder item = (Folder)items.elementAt(i);
            if (item.mailboxId == mailboxId) {
                return item;
            }
        }

        Folder item = new Folder(mailboxId);
        items.addElement(item);
        return item;
    }
}
