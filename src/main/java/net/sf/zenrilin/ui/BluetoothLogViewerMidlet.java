/*
 * Shows one form with an Exit command and starts a BluetoothServer with this MIDlet set as its
 * listener before start() is called. Any text passed to messageReceived is appended to that form,
 * and Exit ends the MIDlet through notifyDestroyed.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.BluetoothServer;

/**
 * Log viewer for Bluetooth.
 */
public class BluetoothLogViewerMidlet extends MIDlet implements CommandListener {

    private Display display;
    private Form form;
    private Command exitCommand;

    private BluetoothServer btServer;

    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#startApp()
     */
    protected void startApp() {
        // The display, form and exit command are built only on the first call; startApp can run
        // again after a pause, and this guard keeps the existing form with its appended messages.
        if (display == null) {
            display = Display.getDisplay(this);
            form = new Form("BTServerMIDlet");

            exitCommand = new Command("Exit", Command.EXIT, 1);
            form.addCommand(exitCommand);

            form.setCommandListener(this);
        }
        display.setCurrent(form);
        // The server is created, given this listener and started on the first call only: it goes on
        // while the MIDlet is paused, and destroyApp stops it.
        if (btServer == null) {
            btServer = new BluetoothServer();
            btServer.setListener(this);
            btServer.start();
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#pauseApp()
     */
    protected void pauseApp() {
    }

    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
     */
    protected void destroyApp(boolean unconditional) {
        if (btServer != null) {
            btServer.stop();
        }
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            notifyDestroyed();
        }
    }

    public void messageReceived(final String message) {
        // Skips messages that arrive before startApp has built the form, and null messages, which
        // Form.append rejects.
        if (form != null && message != null) {
            form.append(message);
        }
    }
}
