/*
 * Gives one mailbox's view of the shared Storage. Every method is synchronized on the Folder.
 * findRecords lists keys under a parent; getEntry reads one object, with separate routes for type
 * 9 keys and for type 6 keys, which resolve to a child of a stored MailItem.
 */
package unnamed;

import java.util.Vector;

public final class Folder {
    private Storage store = Storage.getInstance();
    long mailboxId;

    public Folder(long mailboxId) {
        this.mailboxId = mailboxId;
    }

    public final synchronized Vector findRecords(ItemKey key) {
        // A key with this local id returns the item cache's entries instead of reading storage.
        if (key.localId == 4294967295L) {
            return ItemCache.getInstance().getEntries();
        }
        if (key.type == 9) {
            return store.listFolders(key.localId);
        }
        Vector vector;
        if ((vector = store.listByMailbox(mailboxId)) != null) {
            for (int i = 0; i < vector.size(); i++) {
                // Drops keys under other parents; the i-- after a removal makes the loop recheck
                // the element that moved into slot i.
                if (((ItemKey) vector.elementAt(i)).parentId != key.localId) {
                vector.removeElementAt(i--);
            }
            }
            Storage.sortKeys(vector,false);
        }
        return vector;
    }

    public final synchronized SyncObject getEntry(ItemKey key,boolean whole) {
        if (key.type == 9) {
            ItemKey copy = key.copy();
            // The offset is subtracted on the result of copy(), not on key itself, and the read
            // uses mailbox -1 instead of this folder's id.
            copy.localId -= 15794175L;
            return store.readEntry(-1L,copy);
        }
        if (key.type == 6) {
            // Look the entry up among the children of its parent item
            Vector vector;
            if ((vector = store.listByMailbox(mailboxId)) != null) {
                for (int i = 0; i < vector.size(); i++) {
                    ItemKey entry;
                    // Only the first key whose localId equals the wanted parent is examined. Null
                    // results if that item cannot be read or has no child whose value matches
                    // remoteId.
                    if ((entry = (ItemKey) vector.elementAt(i)).localId == key.parentId) {
                        MailItem item;
                        if ((item = (MailItem) store.readEntry(mailboxId,entry)) != null) {
                            for (int j = 0; j < item.children.length; j++) {
                                if (item.children[j].value == key.remoteId) {
                                    return item.children[j];
                                }
                            }
                        }
                        return null;
                    }
                }
            }
            return null;
        }
        if(whole){
        	return store.readEntry(mailboxId,key);
        }
        return store.peekEntry(mailboxId,key);
    }

    public final synchronized ItemKey addEntry(ItemKey key, SyncObject object) {
        return store.insert(mailboxId, key, object);
    }

    public final synchronized ItemKey replaceEntry(ItemKey key, SyncObject object) {
        return store.replace(mailboxId, key, object);
    }

    public final synchronized ItemKey removeEntry(ItemKey key) {
        return store.remove(mailboxId,key);
    }
}
