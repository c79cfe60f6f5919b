/*
 * Background thread that calls AccountManager's sendMail with the composer only when
 * MainController.isSendEnabled returns false for the controller.
 */
package unnamed;

/**
 * Sends the composed mail unless MainController found an invalid address.
 */
final class SendThread extends Thread {
	private final MainController ctrl;
	private final MailComposer composer;

	SendThread(MainController ctrl, MailComposer composer) {
		this.ctrl = ctrl;
		this.composer = composer;
	}

	public final void run() {
		try {
			if (!MainController.isSendEnabled(ctrl)) {
				AccountManager.getInstance().sendMail(composer);
			}
		} catch (Exception e) {
			com.miravio.utils.Logger.getInstance().log("Exception -> " + e);
			// Any exception is logged first, then its message is shown in an alert of type 1.
			MainController.showAlert(e.getMessage(), (byte) 1);
		}
	}
}
