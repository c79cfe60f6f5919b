/*
 * Player listener that deallocates and closes a player once its event type ends with END_OF_MEDIA;
 * the controller argument is not kept.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class EndOfMediaListener2 implements PlayerListener {
    EndOfMediaListener2(MainController controller) {
    }

    public final void playerUpdate(Player player, String eventType, Object obj) {
        if (eventType.endsWith(PlayerListener.END_OF_MEDIA)) {
            player.deallocate();
            player.close();
        }
    }

}
