package unnamed;

import java.util.TimerTask;

public final class IdleTask extends TimerTask {

    private AutoRefreshTextBox screen;
    private final AutoRefreshTextBox display;

    public IdleTask(AutoRefreshTextBox display,AutoRefreshTextBox screen) {
        this.display = display;
        this.screen = screen;
    }

    public final void run() {
        if ((screen.isActive())) {
            if((System.currentTimeMillis() - AutoRefreshTextBox.getStartTime(display)) > 1000){
                screen.handleRepeat(AutoRefreshTextBox.getKeyCode(display));
            }
        } else {
            cancel();
        }
    }
}
