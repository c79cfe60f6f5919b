package unnamed;

/**
 * Handler of the Windows password prompt: any command ends the prompt that MainController.askWindowsPassword waits for.
 */
final class PromptListener implements ActionListener {
	PromptListener(MainController owner) {
	}

	public final void actionPerformed(NotificationBase e) {
		com.miravio.utils.VerticalInput.windowsPasswordMode = false;
		com.miravio.utils.AppConfig.promptActive = false;
		com.miravio.utils.AppConfig.promptDone = true;
	}
}
