package unnamed;

/**
 * Moves the splash screen's progress bar on until a screen replaces the splash.
 */
final class SplashLoader extends Thread {
	private final MainController ctrl;

	SplashLoader(MainController ctrl) {
		this.ctrl = ctrl;
	}

	public final void run() {
		while (ctrl.currentScreen == null && ctrl.splashView.getProgress() < 100) {
			ctrl.splashView.setProgress((byte) (ctrl.splashView.getProgress() + 5));
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
