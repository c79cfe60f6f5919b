/*
 * Lazily created, synchronized singleton that keeps account records in the shared Storage,
 * together with a stored list of their keys and an in-memory vector of the loaded accounts. Store
 * calls other than reset pass -1L as their first argument, and keys are shifted between list ids
 * and store ids before the store is used. Adding, removing and updating records write through to
 * the store and then patch the in-memory vector, which getCachedItems fills from the key list on
 * first use. Lookups in the key list and the vector are linear scans by id.
 */
package unnamed;

import java.util.Vector;

public final class ItemCache {
    private static ItemCache instance;
    /**
     * Loaded accounts, null until getCachedItems or addRecord creates it; entries are matched to
     * list ids through their recordId.
     */
    private Vector cache;
    private Storage store;
    
    public ItemCache() {
        this.cache = null;
        this.store = Storage.getInstance();
    }
    
    public static synchronized ItemCache getInstance() {
        if (ItemCache.instance == null) {
            ItemCache.instance = new ItemCache();
        }
        return ItemCache.instance;
    }
    
    public final synchronized Vector getEntries() {
        // Reads the key list from the store again on every call; the in-memory vector is not
        // consulted.
        return this.store.readDescriptors(-1L);
    }
    
    // Keys passed to the store are offset by 15794175 from the ids kept in the list.
    public final synchronized Account loadRecord(final ItemKey key) {
        // Works on a copy, so the caller's key keeps its list id; the record read is cast to
        // Account.
        final ItemKey storeKey;
        (storeKey = key.copy()).localId -= 15794175L;
        return (Account) this.store.readEntry(-1L, storeKey);
    }
    
    public final synchronized ItemKey addRecord(final ItemKey key, final Account account) {
        Vector vector;
        // With no key list in the store, nothing is inserted and null is returned.
        if ((vector = this.store.readDescriptors(-1L)) != null) {
            account.source = Transport.DEFAULT_SOURCE;
            ItemKey storedKey;
            // A null key from insert is returned as is, and the list and the vector stay
            // unchanged.
            if ((storedKey = this.store.insert(-1L, key, account)) != null) {
                account.state = 2;
                final ItemKey listKey;
                (listKey = storedKey.copy()).localId += 15794175L;
                // If insert returns store id 5, the list key and the account's recordId both
                // become 15794180, and the account is written again so the stored copy carries
                // that id.
                account.recordId = listKey.localId;
                this.store.replace(-1L, key, account);
                // The new list key is appended and the whole list is saved before the account
                // joins the in-memory vector.
                vector.addElement(listKey);
                this.store.saveDescriptors(-1L, vector);
                if (this.cache == null) {
                    this.cache = new Vector();
                }
                this.cache.addElement(account);
                return listKey;
            }
            return storedKey;
        }
        return null;
    }
    
    /**
     * Returns 0 when the id is in the key list, whether or not a cached account matched, and -1
     * when it is absent or no list exists.
     */
    public final synchronized int removeRecord(final ItemKey key) {
        final Vector vector = this.store.readDescriptors(-1L);
        int index = -1;
        ItemKey found = null;
        if (vector != null) {
            for (int i = 0; i < vector.size(); ++i) {
                if ((found = (ItemKey) vector.elementAt(i)).localId == key.localId) {
                    index = i;
                    break;
                }
            }
        }
        if (index > -1) {
            // The found list entry is shifted in place to its store id; it leaves the list on the
            // next lines, so the saved list never holds the shifted value.
            found.localId -= 15794175L;
            this.store.remove(-1L, found);
            vector.removeElementAt(index);
            this.store.saveDescriptors(-1L, vector);
            this.store.reset(key.localId);
            if (this.cache != null) {
                for (int i = 0; i < this.cache.size(); ++i) {
                    Account cached;
                    if ((cached = (Account) this.cache.elementAt(i)) != null) {
                        // Only the first cached account with this recordId is dropped.
                        if (cached.recordId == key.localId) {
                            this.cache.removeElementAt(i);
                            return 0;
                        }
                    }
                }
                return 0;
            }
            return 0;
        }
        return -1;
    }
    
    public final synchronized ItemKey updateRecord(final ItemKey key, final Account account) {
        // The caller's key is marked state 2 before the copy is made, so the change is visible to
        // the caller.
        key.state = 2;
        final ItemKey storeKey;
        (storeKey = key.copy()).localId -= 15794175L;
        final ItemKey result = this.store.replace(-1L, storeKey, account);
        // An account with flags 0 becomes state 1; otherwise state 1 becomes 2 and any other state
        // is kept, so flags 3 with state 1 ends as 2.
        account.state = ((account.flags == 0) ? 1 : ((account.state == 1) ? 2 : account.state));
        // Only an account already in the vector is replaced; one that was never cached is not
        // added.
        if (this.cache != null) {
            for (int i = 0; i < this.cache.size(); ++i) {
                Account cached;
                if ((cached = (Account) this.cache.elementAt(i)) != null) {
                    if (cached.recordId == key.localId) {
                        this.cache.setElementAt(account, i);
                        return result;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Finds the list key whose id equals the account's recordId and writes the account under it;
     * returns null without writing when there is no list or no such key.
     */
    public final synchronized ItemKey refreshRecord(final Account account) {
        int index = -1;
        final Vector vector = this.store.readDescriptors(-1L);
        ItemKey found = null;
        ItemKey result = null;
        if (vector != null) {
            for (int i = 0; i < vector.size(); ++i) {
                if ((found = (ItemKey) vector.elementAt(i)).localId == account.recordId) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                // The state change is made on the list entry in memory; the list is not saved
                // here.
                found.state = 2;
                final ItemKey storeKey;
                (storeKey = found.copy()).localId -= 15794175L;
                result = this.store.replace(-1L, storeKey, account);
                account.state = ((account.flags == 0) ? 1 : ((account.state == 1) ? 2 : account.state));
                if (this.cache != null) {
                    for (int i = 0; i < this.cache.size(); ++i) {
                        Account cached;
                        if ((cached = (Account) this.cache.elementAt(i)) != null) {
                            if (cached.recordId == found.localId) {
                                this.cache.setElementAt(account, i);
                                return result;
                            }
                        }
                    }
                }
                return result;
            }
            return result;
        }
        return result;
    }
    
    /**
     * On first use, loads every listed record; records that load as null are skipped, so the
     * vector can be shorter than the list. Returns the live vector itself, or null when the store
     * has no list.
     */
    public final Vector getCachedItems() {
        if (this.cache == null) {
            final Vector records;
            if ((records = this.store.readDescriptors(-1L)) != null) {
                this.cache = new Vector(records.size());
                for (int i = 0; i < records.size(); ++i) {
                    Account account;
                    if ((account = this.loadRecord((ItemKey) records.elementAt(i))) != null) {
                        this.cache.addElement(account);
                    }
                }
            }
        }
        return this.cache;
    }
}
