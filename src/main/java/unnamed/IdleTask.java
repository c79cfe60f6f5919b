package unnamed;

import java.util.TimerTask;

public final class IdleTask extends TimerTask {

    private Controller screen;
    private final Controller display;

    public IdleTask(Controller display,Controller screen) {
        this.display = display;
        this.screen = screen;
    }

    public final void run() {
        if ((screen.isActive())) {
            if((System.currentTimeMillis() - Controller.getLastInputTime(display)) > 1000){
                screen.handleRepeat(Controller.getLastKey(display));
            }
        } else {
            cancel();
        }
    }
}
