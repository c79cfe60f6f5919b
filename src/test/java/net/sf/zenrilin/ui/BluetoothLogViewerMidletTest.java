/*
 * Runs the log viewer MIDlet on one emulated Bluetooth device and a Bluetooth appender on another,
 * both served by BlueCove's in-process emulator. Appended lines must appear as StringItems in the
 * viewer's form, in the order sent. A pause and resume must leave a single server thread.
 * Destroying the viewer must remove its service, so a lookup by its UUID finds nothing.
 */
package net.sf.zenrilin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.miravio.utils.Emu;

import unnamed.BluetoothAppender;
import unnamed.BluetoothServer;
import unnamed.LogLevel;
import unnamed.ObjectTextFormatter;
import unnamed.TestClient;

public class BluetoothLogViewerMidletTest {
    private BluetoothLogViewerMidlet viewer;

    @Test
    public void showsTheLinesThatTheAppenderSendsWithOneServerUntilDestroyed() throws Exception {
        Emu.start();
        EmulatorTestsHelper.startInProcessServer();
        // Sets BlueCove's inquiry duration to 1 so device discovery during the test stays short.
        BlueCoveImpl.setConfigProperty("bluecove.inquiry.duration", "1");
        try {
            // The viewer's device; the server thread that it starts falls back to that stack.
            EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
                public void run() {
                    try {
                        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
                    } catch (BluetoothStateException e) {
                        throw new IllegalStateException(e);
                    }
                    viewer = new BluetoothLogViewerMidlet();
                    viewer.startApp();
                }
            }).join();
            // This thread is the mail client's device.
            EmulatorTestsHelper.useThreadLocalEmulator();
            BluetoothAppender appender = new BluetoothAppender();
            appender.setFormatter(new ObjectTextFormatter());
            appender.open();
            appender.append("", 0, LogLevel.DEBUG, "first", null);
            appender.append("", 0, LogLevel.DEBUG, "second", null);
            Form form = (Form) Display.getDisplay(viewer).getCurrent();
            // Lines travel over Bluetooth and appear asynchronously, so the test polls until two
            // items exist and then checks that there are exactly two.
            TestClient.until(() -> form.size() >= 2);
            assertEquals(2, form.size());
            assertEquals("first", ((StringItem) form.get(0)).getText());
            assertEquals("second", ((StringItem) form.get(1)).getText());

            // The phone pauses and resumes the viewer: its one server goes on; destroying it closes the service.
            Thread resume = new Thread(() -> {
                viewer.pauseApp();
                viewer.startApp();
            });
            resume.start();
            resume.join();
            appender.append("", 0, LogLevel.DEBUG, "third", null);
            TestClient.until(() -> form.size() >= 3);
            // Counts live threads with a BluetoothServer frame on their stack. Exactly one means
            // startApp after pauseApp did not start a second server.
            assertEquals(1, Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                    .anyMatch(f -> f.getClassName().equals(BluetoothServer.class.getName()))).count());
            viewer.destroyApp(true);
            // Once the service is closed, selectService for its UUID returns null.
            assertNull(LocalDevice.getLocalDevice().getDiscoveryAgent().selectService(BluetoothServer.SERVICE_UUID,
                    ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
        } finally {
            // The emulator server is stopped even when an assertion fails.
            EmulatorTestsHelper.stopInProcessServer();
        }
    }
}
