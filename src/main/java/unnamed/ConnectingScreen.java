/*
 * Builds a form whose title and gauge label come from Localizer, holding a non-interactive gauge
 * of indefinite range. commandAction does nothing, so commands added to the form have no effect
 * here.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public final class ConnectingScreen implements CommandListener {
    public Form form;
    public Gauge gauge;

    public ConnectingScreen() {
        form = new Form(Localizer.getString("T_CONNECTING"));
        gauge = new Gauge(Localizer.getString("S_CONNECTING"), false, Gauge.INDEFINITE, 0);
        form.append(gauge);
    }

    public final void commandAction(Command c, Displayable d) {
    }
}
