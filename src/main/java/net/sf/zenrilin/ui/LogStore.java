/*
 * The log that RmsAppender writes to its record store: read in time order (either way), cleared,
 * or copied to a record store of another name.
 */
package net.sf.zenrilin.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import unnamed.LongRecordComparator;
import unnamed.RmsAppender;
import unnamed.TimestampComparator;

/**
 * Log store.
 */
public class LogStore {

    private RecordComparator order = new TimestampComparator();

    /**
     * Returns the logged lines in the current order, one a line; empty when there is no log.
     */
    public String loadLog() {
        StringBuffer log = new StringBuffer();
        try {
            RecordStore store = RecordStore.openRecordStore(RmsAppender.STORE_NAME, true);
            RecordEnumeration records = store.enumerateRecords(null, order, false);
            while (records.hasNextElement()) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
                in.readLong();
                log.append(in.readUTF()).append('\n');
            }
            records.destroy();
            store.closeRecordStore();
        } catch (Exception e) {
            log.append(e.toString());
        }
        return log.toString();
    }

    /**
     * Deletes every log record.
     */
    public void clearLog() {
        copyTo(null);
    }

    /**
     * Copies the log records to the record store of the given name, in place of a log saved under it before.
     */
    public void saveLog(String name) {
        if (!name.equals(RmsAppender.STORE_NAME)) {
            try {
                RecordStore.deleteRecordStore(name);
            } catch (Exception e) {
                // nothing saved under that name yet
            }
            copyTo(name);
        }
    }

    // Adds each log record to the named store, or deletes it when name is null.
    private void copyTo(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(RmsAppender.STORE_NAME, true);
            RecordStore copy = name == null ? null : RecordStore.openRecordStore(name, true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                if (copy == null) {
                    store.deleteRecord(id);
                } else {
                    byte[] record = store.getRecord(id);
                    copy.addRecord(record, 0, record.length);
                }
            }
            records.destroy();
            if (copy != null) {
                copy.closeRecordStore();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.err.println("Log store: " + e);
        }
    }

    public String getDefaultName() {
        return RmsAppender.STORE_NAME;
    }

    /**
     * Switches between oldest first and newest first.
     */
    public void toggleSortOrder() {
        order = order instanceof TimestampComparator ? (RecordComparator) new LongRecordComparator() : new TimestampComparator();
    }
}
