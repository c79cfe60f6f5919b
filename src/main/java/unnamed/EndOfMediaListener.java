/*
 * Frees a media player's resources once it signals end of media. The viewer passed to the
 * constructor is not kept.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class EndOfMediaListener implements PlayerListener {

	EndOfMediaListener(AttachmentViewer attachmentViewer) {

	}	
	public final void playerUpdate(Player player, String event,
			Object eventData) {
		// An event string ending in END_OF_MEDIA triggers the release. Any other event leaves the
		// player untouched.
		if (event.endsWith(PlayerListener.END_OF_MEDIA)) {
			player.deallocate();
			player.close();

		}
	}
}
