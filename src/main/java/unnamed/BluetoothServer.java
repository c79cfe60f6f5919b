package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import net.sf.zenrilin.ui.BluetoothLogViewerMidlet;

/**
 * Bluetooth (btspp) log server: accepts one BluetoothAppender after another and hands
 * each line it sends (writeUTF) to the listener.
 */
public final class BluetoothServer implements Runnable {
    public static final UUID SERVICE_UUID = new UUID("4D6972617669306C6F67766965776572", false);

    private BluetoothLogViewerMidlet listener;
    private volatile StreamConnectionNotifier notifier;

    public final void setListener(BluetoothLogViewerMidlet listener) {
        this.listener = listener;
    }

    public final void start() {
        new Thread(this).start();
    }

    /** Closes the service: no appender finds it any more, and the server's thread ends once no appender is connected. */
    public final void stop() {
        try {
            if (notifier != null) {
                notifier.close();
            }
        } catch (IOException e) {
        }
    }

    public final void run() {
        try {
            LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
            notifier = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + SERVICE_UUID + ";name=LogServer");
            while (true) {
                StreamConnection connection = notifier.acceptAndOpen();
                DataInputStream in = connection.openDataInputStream();
                try {
                    while (true) {
                        listener.messageReceived(in.readUTF());
                    }
                } catch (IOException e) {
                    // the client has gone
                }
                in.close();
                connection.close();
            }
        } catch (IOException e) {
            listener.messageReceived("Bluetooth server failed: " + e);
        }
    }
}
