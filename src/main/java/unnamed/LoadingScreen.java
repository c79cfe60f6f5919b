/*
 * Shows a label above a four-frame spinner whose frames are one image and its rotations. Each
 * paint() draws the current frame centred and moves on to the next, so the spinner turns once per
 * repaint; startAnimation() hands this screen to a LoadingAnimator. Once timeout milliseconds have
 * passed since startTime, paint() draws the label text instead of a frame.
 */
package unnamed;

import com.miravio.utils.Logger;
import java.io.IOException;

public final class LoadingScreen extends Container {

    private Image2 images[] = new Image2[4];
    private int index;
    public boolean loop;
    private long timeout;
    protected long startTime;
    private TextItem label;
    private MailFolderScreen listener;

    public LoadingScreen(String label, MailFolderScreen listener) {
        super(new RegionLayout());
        loop = true;
        this.listener = listener;
        init(label);
    }

    private void init(String label) {
        this.label = new TextItem(label);
        ItemStyle labelStyle = this.label.getStyle();
        labelStyle.setBorderWidth(0);
        this.label.setFocusable(false);
        this.label.setEnabled(false);
        add("North", this.label);
        ItemStyle s = getStyle();
        s.setBorderWidth(0);
        try {
            images[0] = Image2.createImage(
                "/com/miravio/resources/loadind1sm.png");

            // The other animation frames are the first one rotated
            images[1] = images[0].rotate(90);
            images[2] = images[0].rotate(180);
            images[3] = images[0].rotate(270);

        } catch (IOException e) {
            Logger.getInstance().log("Exception -> " + e);
        }
        // Long.MAX_VALUE keeps the elapsed-time test in paint() true, so the first constructor
        // shows the spinner with no time limit.
        timeout = Long.MAX_VALUE;
    }

    public LoadingScreen(String label, long timeout, MailFolderScreen listener) {
        super(new RegionLayout());
        loop = true;
        this.listener = listener;
        init(label);
        this.timeout = timeout;
    }

    public final String getTypeName() {
        return "WaitGauge";
    }

    public final void startAnimation() {
        new LoadingAnimator(this).start();
    }

    protected final Dimension computeSize() {
        return new Dimension(MailboxRegistry.getInstance().getWidth() - 60,
            images[index].getHeight());
    }

    public final void paint(Painter ctx) {
        if (System.currentTimeMillis() - startTime < timeout) {
            super.paint(ctx);
            ctx.drawImage(images[index],
                (getWidth() - images[index]
                    .getWidth()) / 2, (getHeight() - images[index].getHeight()) / 2);
            // The modulo wraps index 3 back to 0, cycling the four frames.
            index = (index + 1) % images.length;
        } else {
            label.setText("Loading...");
            label.paint(ctx);
            super.paint(ctx);
        }
    }

    /**
     * Package-level static accessors expose the private timeout and listener.
     */
    static long getTimeout(LoadingScreen screen) {
        return screen.timeout;
    }

    static MailFolderScreen getListener(LoadingScreen screen) {
        return screen.listener;
    }
}
