package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Adds one record per log line to the record store that the log viewer reads:
 * the wall-clock time as a long, then the formatted line.
 */
public final class RmsAppender extends LogAppender {
    public static final String STORE_NAME = "MiravioLog";

    private RecordStoreWrapper store;

    public final void open() {
        try {
            store = RecordStoreWrapper.open(STORE_NAME, true);
        } catch (Exception e) {
            System.err.println("Failed to open the log. " + e);
        }
    }

    public final synchronized void append(String name, long time, LogLevel level, Object message, Throwable t) {
        if (store == null) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeLong(System.currentTimeMillis());
            out.writeUTF(formatter.format(name, time, level, message, t));
            out.close();
            store.addRecord(bytes.toByteArray(), bytes.size());
        } catch (Exception e) {
            System.err.println("Failed to write the log. " + e);
        }
    }
}
