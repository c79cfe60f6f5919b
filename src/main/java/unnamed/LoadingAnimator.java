package unnamed;

/**
 * Animates a LoadingScreen: repaints it while it loops and its timeout has not passed, then
 * tells its listener (a MailFolderScreen, may be null) that loading ended without items.
 */
final class LoadingAnimator extends Thread {
    private final LoadingScreen screen;

    LoadingAnimator(LoadingScreen screen) {
        this.screen = screen;
    }

    public void run() {
        screen.startTime = System.currentTimeMillis();
        while (screen.loop && System.currentTimeMillis() - screen.startTime < LoadingScreen.getTimeout(screen)) {
            screen.repaint();
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                break;
            }
        }
        screen.repaint();
        MailFolderScreen listener = LoadingScreen.getListener(screen);
        if (listener != null && screen.loop) {
            listener.dataChanged(0, 0);
        }
    }
}
