package unnamed;

import javax.microedition.rms.RecordStore;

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

    public static RecordStoreWrapper openStore(String name, boolean create) {
        return open(name, create);
    }

    public static RecordStoreWrapper openRecordStore(String name, boolean create) {
        return open(name, create);
    }

    public static void delete(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            com.miravio.utils.Logger.getInstance().log("Storage.delete " + name + " -> " + e);
        }
    }
}
