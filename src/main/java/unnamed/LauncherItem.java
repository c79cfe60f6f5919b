/*
 * Contract for a launchable entry with title, icon, per-index item names and an int-returning
 * launch.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public interface LauncherItem {
    public String getTitle();

    public String getItemName(int service);

    public Image getIcon();

    public int launch(MIDlet midlet, String transactionId, int service);
}
