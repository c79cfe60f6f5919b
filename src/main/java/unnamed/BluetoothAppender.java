/*
 * Sends log lines over Bluetooth: open finds the log server's service and opens a data stream, and
 * append writes each formatted line with writeUTF.
 */
package unnamed;

import java.io.DataOutputStream;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Sends each formatted log line (writeUTF) to the BluetoothServer of a nearby log viewer.
 */
public final class BluetoothAppender extends LogAppender {
    private DataOutputStream out;

    public final void open() {
        try {
            // Until this succeeds, out stays null and append drops every line.
            String url = LocalDevice.getLocalDevice().getDiscoveryAgent().selectService(BluetoothServer.SERVICE_UUID, ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            out = ((StreamConnection) Connector.open(url)).openDataOutputStream();
        } catch (Exception e) {
            System.err.println("Failed to open the log. " + e);
        }
    }

    /**
     * Synchronized so that lines from several threads don't interleave in the stream.
     */
    public final synchronized void append(String name, long time, LogLevel level, Object message, Throwable t) {
        if (out == null) {
            return;
        }
        try {
            out.writeUTF(formatter.format(name, time, level, message, t));
            out.flush();
        } catch (Exception e) {
            // After a failed write, later lines are dropped unless open runs again.
            out = null;
            System.err.println("Failed to write the log. " + e);
        }
    }
}
