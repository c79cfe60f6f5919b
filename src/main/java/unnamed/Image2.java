package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Wraps a platform Image. Painted through Painter.drawImage, which calls back into
 * paint(Painter, x, y). PackedImage and AnimatedGif keep their own pixels and pass null.
 */
public class Image2 {
    private Image image;

    public Image2(Object platformImage) {
        image = (Image) platformImage;
    }

    public static Image2 createImage(String path) throws IOException {
        return new Image2(Image.createImage(path));
    }

    public static Image2 createImage(byte[] data, int off, int len) {
        return new Image2(Image.createImage(data, off, len));
    }

    public static Image2 createImage(int[] argb, int w, int h) {
        return new Image2(Image.createRGBImage(argb, w, h, true));
    }

    /** a mutable (white) image to paint on with getGraphics() */
    public static Image2 create(int w, int h) {
        return new Image2(Image.createImage(w, h));
    }

    public Painter getGraphics() {
        Painter p = new Painter();
        p.setGraphics(image.getGraphics());
        return p;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public void getRGB(int[] rgb, int off, int scan, int x, int y, int w, int h) {
        image.getRGB(rgb, off, scan, x, y, w, h);
    }

    public int[] getPixels() {
        int[] rgb = new int[getWidth() * getHeight()];
        getRGB(rgb, 0, getWidth(), 0, 0, getWidth(), getHeight());
        return rgb;
    }

    void paint(Painter g, int x, int y) {
        g.drawImage(image, x, y, 0);
    }

    /** a copy turned by 90, 180 or 270 degrees clockwise */
    public Image2 rotate(int degrees) {
        int t = degrees == 90 ? Sprite.TRANS_ROT90 : degrees == 180 ? Sprite.TRANS_ROT180 : Sprite.TRANS_ROT270;
        return new Image2(Image.createImage(image, 0, 0, getWidth(), getHeight(), t));
    }
}
