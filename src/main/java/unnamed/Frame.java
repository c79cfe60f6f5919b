package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One frame of an AnimatedGif: the time it starts at (ms from the start of the animation), the
 * palette indices of a base image and the rows (by index) that replace rows of that base.
 */
final class Frame {
    private final int time;
    private final byte[] base;
    private final Hashtable rows = new Hashtable();

    /** a raw key frame */
    Frame(int time, byte[] pixels) {
        this.time = time;
        this.base = pixels;
    }

    /** base with the rows rowIds (Integer) replaced by rowData (byte[]); the vectors are copied */
    Frame(int time, byte[] base, Vector rowIds, Vector rowData, boolean jpg) {
        this(time, base);
        for (int i = 0; i < rowIds.size(); i++) {
            rows.put(rowIds.elementAt(i), rowData.elementAt(i));
        }
    }

    /** original scaled to w x h; hscale and vscale are old/new in 16.16 fixed point */
    Frame(int time, byte[] scaledBase, Frame original, int hscale, int vscale, int w, int h) {
        this(time, scaledBase);
        for (int y = 0; y < h; y++) {
            byte[] row = (byte[]) original.rows.get(new Integer((y * vscale) >> 16));
            if (row != null) {
                byte[] scaled = new byte[w];
                for (int x = 0; x < w; x++) {
                    scaled[x] = row[(x * hscale) >> 16];
                }
                rows.put(new Integer(y), scaled);
            }
        }
    }

    int getTime() { return time; }

    static byte[] pixels(Frame f) { return f.base; }

    static byte[] rowPixels(Frame f, int row) { return (byte[]) f.rows.get(new Integer(row)); }
}
