package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import com.miravio.utils.ByteCodec;

/**
 * Opens the device's record stores.
 */
public final class Storage {
    /**
     * Opens a record store; null when it does not exist and is not to be created.
     */
    public static RecordStoreWrapper open(String name, boolean create) {
        try {
            return RecordStoreWrapper.open(name, create);
        } catch (Exception e) {
            com.miravio.utils.Logger.getInstance().log("Storage.open " + name + " -> " + e);
            return null;
        }
    }

    public static void delete(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            com.miravio.utils.Logger.getInstance().log("Storage.delete " + name + " -> " + e);
        }
    }

    /*
     * The item store of mail sync: one record store per owner ("Items" + owner id; owner -1 holds the accounts).
     * Record 1 lists the item keys, 2 the descriptors (owner -1: the account list), 3 the item list of the sync,
     * 4 the session state and 5 the timing stats; each item is one more record, whose id is its localId.
     */
    private static Storage instance;

    public static synchronized Storage getInstance() {
        if (instance == null) {
            instance = new Storage();
        }
        return instance;
    }

    private RecordStoreWrapper openOwner(long owner) {
        RecordStoreWrapper rs = open("Items" + owner, true);
        if (rs != null && rs.getRecordCount() == 0) {
            for (int i = 0; i < 5; i++) {
                rs.addRecord(new byte[0], 0);
            }
        }
        return rs;
    }

    private byte[] read(long owner, int recId) {
        RecordStoreWrapper rs = openOwner(owner);
        if (rs == null) {
            return null;
        }
        byte[] data = rs.getRecord(recId);
        rs.close();
        return data == null ? new byte[0] : data;
    }

    private void write(long owner, int recId, byte[] data) {
        RecordStoreWrapper rs = openOwner(owner);
        if (rs != null) {
            rs.setRecord(recId, data, data.length);
            rs.close();
        }
    }

    private Vector readKeys(long owner, int recId) {
        byte[] data = read(owner, recId);
        if (data == null) {
            return null;
        }
        Vector keys = new Vector();
        int count = data.length < 4 ? 0 : ByteCodec.readInt(data, 0);
        for (int i = 0, pos = 4; i < count; i++) {
            ItemKey key = new ItemKey();
            pos += key.readFields(data, pos, true);
            keys.addElement(key);
        }
        return keys;
    }

    private void writeKeys(long owner, int recId, Vector keys) {
        byte[] data;
        synchronized (keys) { // SyncController.enqueueItem adds to the queue from the UI thread
            data = new byte[4 + keys.size() * ItemKey.headerLength(true)];
            int pos = ByteCodec.writeInt(data, keys.size(), 0);
            for (int i = 0; i < keys.size(); i++) {
                pos += ((ItemKey) keys.elementAt(i)).writeFields(data, pos, true);
            }
        }
        write(owner, recId, data);
    }

    private static int find(Vector keys, long localId) {
        for (int i = 0; keys != null && i < keys.size(); i++) {
            if (((ItemKey) keys.elementAt(i)).localId == localId) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] bytesOf(SyncObject object) {
        byte[] data = new byte[object.size()];
        int len = object.writeValue(data, 0);
        if (len == data.length) {
            return data;
        }
        byte[] exact = new byte[len];
        System.arraycopy(data, 0, exact, 0, len);
        return exact;
    }

    /** Drops everything the owner has stored. */
    public synchronized void reset(long owner) {
        delete("Items" + owner);
    }

    public synchronized Vector readDescriptors(long owner) {
        return readKeys(owner, 2);
    }

    public synchronized Vector readItems(long owner) {
        return readKeys(owner, 3);
    }

    public synchronized void saveDescriptors(long owner, Vector keys) {
        writeKeys(owner, 2, keys);
    }

    public synchronized void saveItems(long owner, Vector keys) {
        writeKeys(owner, 3, keys);
    }

    /** The session state of the owner; the first call makes one and keeps it. */
    public synchronized SessionState getSessionState(long owner) {
        byte[] data = read(owner, 4);
        SessionState state = new SessionState(this);
        if (data != null && data.length >= 5) {
            state.createdAt = ByteCodec.readInt(data, 0);
            state.active = data[4] != 0;
        } else {
            data = new byte[5];
            ByteCodec.writeInt(data, state.createdAt, 0);
            data[4] = (byte) (state.active ? 1 : 0);
            write(owner, 4, data);
        }
        return state;
    }

    /** The timing stats of the owner, null when none were kept. */
    public synchronized TimingStats getTimingStats(long owner) {
        byte[] data = read(owner, 5);
        if (data == null || data.length < 40) {
            return null;
        }
        TimingStats stats = new TimingStats();
        stats.connectedAt = ByteCodec.readLong(data, 0);
        stats.lastConnectedAt = ByteCodec.readLong(data, 8);
        stats.bytesUploaded = ByteCodec.readLong(data, 16);
        stats.bytesDownloaded = ByteCodec.readLong(data, 24);
        stats.mailsReceived = ByteCodec.readLong(data, 32);
        return stats;
    }

    /** Keeps the timing stats of the owner. */
    public synchronized int saveTimingStats(TimingStats stats, long owner) {
        byte[] data = new byte[40];
        ByteCodec.writeLong(data, stats.connectedAt, 0);
        ByteCodec.writeLong(data, stats.lastConnectedAt, 8);
        ByteCodec.writeLong(data, stats.bytesUploaded, 16);
        ByteCodec.writeLong(data, stats.bytesDownloaded, 24);
        ByteCodec.writeLong(data, stats.mailsReceived, 32);
        write(owner, 5, data);
        return 0;
    }

    public synchronized int[] listIds(long owner) {
        Vector keys = listByMailbox(owner);
        int[] ids = new int[keys == null ? 0 : keys.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = (int) ((ItemKey) keys.elementAt(i)).localId;
        }
        return ids;
    }

    /** The keys of every item of the owner. */
    public synchronized Vector listByMailbox(long owner) {
        return readKeys(owner, 1);
    }

    /** The keys of the owner's items that sit right under the owner (its folders). */
    public synchronized Vector listFolders(long owner) {
        Vector keys = listByMailbox(owner);
        for (int i = 0; keys != null && i < keys.size(); i++) {
            if (((ItemKey) keys.elementAt(i)).parentId != owner) {
                keys.removeElementAt(i--);
            }
        }
        return keys;
    }

    /** Sorts item keys by timestamp, then by localId (the order they were stored in): oldest first when ascending, else newest first. */
    public static void sortKeys(Vector keys, boolean ascending) {
        for (int i = 1; i < keys.size(); i++) {
            ItemKey key = (ItemKey) keys.elementAt(i);
            int j = i;
            for (; j > 0; j--) {
                ItemKey other = (ItemKey) keys.elementAt(j - 1);
                boolean before = other.timestamp < key.timestamp
                        || (other.timestamp == key.timestamp && other.localId < key.localId);
                if (ascending == before) {
                    break;
                }
                keys.setElementAt(keys.elementAt(j - 1), j);
            }
            keys.setElementAt(key, j);
        }
    }

    /** Reads the whole item that the key names; null when it is not stored. */
    public synchronized SyncObject readEntry(long owner, ItemKey key) {
        return load(owner, key, false);
    }

    /** Reads the item without what readFromBuffer leaves out (a mail's body). */
    public synchronized SyncObject peekEntry(long owner, ItemKey key) {
        return load(owner, key, true);
    }

    private SyncObject load(long owner, ItemKey key, boolean peek) {
        Vector keys = listByMailbox(owner);
        int index = find(keys, key.localId);
        if (index < 0) {
            return null;
        }
        SyncObject object = SyncObject.create(((ItemKey) keys.elementAt(index)).type);
        byte[] data = read(owner, (int) key.localId);
        if (object == null || data == null || data.length == 0) {
            return null;
        }
        if (peek) {
            object.readFromBuffer(data, data.length, 0);
        } else {
            object.readValue(data, data.length, 0);
        }
        return object;
    }

    /** Stores a new item; the key gets the item's localId and is returned. */
    public synchronized ItemKey insert(long owner, ItemKey key, SyncObject object) {
        Vector keys = listByMailbox(owner);
        RecordStoreWrapper rs = openOwner(owner);
        if (keys == null || rs == null) {
            return null;
        }
        byte[] data = bytesOf(object);
        int id = rs.addRecord(data, data.length);
        rs.close();
        if (id <= 0) {
            return null;
        }
        key.localId = id;
        keys.addElement(key.copy());
        writeKeys(owner, 1, keys);
        return key;
    }

    /** Overwrites a stored item and its key; null when it is not stored. */
    public synchronized ItemKey replace(long owner, ItemKey key, SyncObject object) {
        Vector keys = listByMailbox(owner);
        int index = find(keys, key.localId);
        if (index < 0) {
            return null;
        }
        write(owner, (int) key.localId, bytesOf(object));
        keys.setElementAt(key.copy(), index);
        writeKeys(owner, 1, keys);
        return key;
    }

    /** Deletes a stored item; null when it is not stored. */
    public synchronized ItemKey remove(long owner, ItemKey key) {
        Vector keys = listByMailbox(owner);
        int index = find(keys, key.localId);
        if (index < 0) {
            return null;
        }
        RecordStoreWrapper rs = openOwner(owner);
        if (rs != null) {
            rs.deleteRecord((int) key.localId);
            rs.close();
        }
        keys.removeElementAt(index);
        writeKeys(owner, 1, keys);
        return key;
    }
}
