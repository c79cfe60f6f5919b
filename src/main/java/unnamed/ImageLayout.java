package unnamed;

/** A form painted over a background image (the splash screen). */
public class ImageLayout extends Mailbox {
    public ImageLayout(Image2 background) {
        getItemStyle().setBackgroundImage(background, false);
    }
}
