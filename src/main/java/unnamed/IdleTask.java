/*
 * Timer task for key repeat. While the target box is active and more than 1000 ms have passed
 * since the source box's start time, it replays the source's key code on the target. It cancels
 * itself once the target is no longer active.
 */
package unnamed;

import java.util.TimerTask;

public final class IdleTask extends TimerTask {

    private AutoRefreshTextBox target;
    private final AutoRefreshTextBox source;

    public IdleTask(AutoRefreshTextBox source,AutoRefreshTextBox target) {
        this.source = source;
        this.target = target;
    }

    public final void run() {
        if ((target.isActive())) {
            if((System.currentTimeMillis() - AutoRefreshTextBox.getStartTime(source)) > 1000){
                target.handleRepeat(AutoRefreshTextBox.getKeyCode(source));
            }
        } else {
            cancel();
        }
    }
}
