package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/** Lets the purchase thread wait for the command that the user chooses on a screen. */
public final class DefaultPaymentHandler implements CommandListener {
    private Displayable screen;
    private Command command;

    /** Blocks until a command of the screen arrives; never call it on the event thread. */
    public synchronized Command waitForCommand(Displayable d) {
        screen = d;
        command = null;
        d.setCommandListener(this);
        while (command == null) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        return command;
    }

    public synchronized void commandAction(Command c, Displayable d) {
        if (d == screen) {
            command = c;
            notifyAll();
        }
    }
}
