/*
 * Decodes a multi-frame palette image from a stream and plays it back. The first frame becomes the
 * parent class's base pixel data. Each later frame is either a full index array or a set of
 * replacement rows laid over the last full array. A caller drives playback by calling animate,
 * which advances frameIndex against elapsed time, and then render or paint, which draws frame
 * frameIndex-1, or the base image when the index is 0. Scaling builds a new instance whose frames
 * are rescaled with the same fixed-point ratios, and resize adopts those frames.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class AnimatedGif extends PackedImage implements Checkable {

    /**
     * Frames after the base image; entry k is shown when frameIndex is k+1, and its time is
     * cumulative from the start of the cycle.
     */
    private Frame[] frames;
    private int frameIndex;
    private long startTime;
    /**
     * Length of one full cycle in milliseconds, at least 1; animate compares elapsed time against
     * it, and a looping image wraps elapsed time modulo this value.
     */
    private int frameDelay;
    private boolean looping;
    /**
     * Reused row of palette colors passed to drawPixels; it is replaced only when too narrow for
     * the current width.
     */
    private int[] scratchRow;

    private AnimatedGif(int width, int height, int[] palette, byte[] data) {
        super(width, height, palette, data);
    }

    /**
     * Stream layout: a palette size byte and that many int colors, width and height shorts, a
     * frame count byte, the cycle length int and a loop flag, then width*height base indices. Each
     * extra frame then has a time increment, a raw flag, and either a full index array or a jpg
     * flag plus (row id, row bytes) pairs ended by id -1.
     */
    public static AnimatedGif read(DataInputStream in) throws IOException {
        int[] palette = new int[in.readByte() & 0xFF];
        for (int i = 0; i < palette.length; i++) palette[i] = in.readInt();
        int width = in.readShort();
        int height = in.readShort();
        int frameCount = in.readByte() & 0xFF;
        if (width < 0 || height < 0 || frameCount < 1) {
            throw new IOException("Invalid animated image header");
        }
        int frameDelay = Math.max(1, in.readInt());
        boolean looping = in.readBoolean();
        byte[] data = new byte[width*height];
        in.readFully(data);
        AnimatedGif result = new AnimatedGif(width, height, palette, data);
        // The first of frameCount frames is the base data, so one fewer Frame is stored; a count
        // of 1 gives an empty array.
        result.frames = new Frame[frameCount-1];
        result.frameDelay = frameDelay;
        result.looping = looping;
        int time = 0;
        byte[] lastData = data;
        Vector keepRows = new Vector(), lastKeepRows = new Vector();
        for (int i = 1; i < frameCount; i++) {
            // Frame times accumulate, so increments 100 then 50 give times 100 and 150.
            time+=in.readInt();
            boolean raw = in.readBoolean();
            if (raw) {
                data = new byte[width*height];
                in.readFully(data);
                result.frames[i-1] = new Frame(time, data);
                lastData = data;
                // A full frame becomes the new base for later row deltas, so the row overrides
                // collected so far are dropped.
                lastKeepRows.removeAllElements();
                keepRows.removeAllElements();
                continue;
            }
            boolean isJpg = in.readBoolean();
            // read rows
            for (int id = in.readShort(); id != -1; id = in.readShort()) {
                // read row data
                byte[] row = new byte[width];
                in.readFully(row);
                // check if contains id and remove previous
                Integer rowId = new Integer(id);
                int j;
                // lastKeepRows holds row ids and keepRows the matching bytes at the same
                // positions, so a repeated id is removed from both at index j before the newer row
                // is appended, keeping the two lists parallel.
                if ((j = lastKeepRows.indexOf(rowId)) > -1) {
                    lastKeepRows.removeElementAt(j);
                    keepRows.removeElementAt(j);
                }
                // add to list of rows for next frame
                lastKeepRows.addElement(rowId);
                keepRows.addElement(row);
            }
            // Row overrides accumulate across consecutive delta frames until a full frame clears
            // them.
            result.frames[i-1] = new Frame(time, lastData, lastKeepRows, keepRows, isJpg);
        }
        return result;
    }

    /**
     * The first call only records the start time and returns false. Later calls return true when
     * frameIndex changed and a repaint is needed, moving at most one frame per call.
     */
    public boolean animate() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            return false;
        }
        long timestamp = System.currentTimeMillis();
        // Example: frameDelay 300, frames at 100 and 200, looping; elapsed 450 becomes 150, so
        // from frameIndex 0 the check against 100 advances to 1 and returns true.
        int currentDelay = (int) (timestamp-startTime);
        boolean result = currentDelay > frameDelay;
        if (looping) {
            currentDelay %= frameDelay;
        } else if (result) {
            return false;
        }
        // On the last frame it stays until elapsed time wraps below that frame's time or reaches
        // frameDelay, then returns to the base image at index 0.
        if (frameIndex == frames.length) {
            if (currentDelay < frameDelay && (frames.length == 0 || currentDelay >= frames[frames.length-1].getTime())) {
                result = false;
            } else {
                frameIndex = 0;
                result = true;
            }
        } else if (currentDelay < frames[frameIndex].getTime()) {
            result = false;
        } else {
            frameIndex++;
            if (frameIndex > frames.length+1) frameIndex = 0;
            result = true;
        }
        return result;
    }

    public void render(Painter g) {
        paint(g, 0, 0);
    }

    void paint(Painter g, int x, int y) {
        if (frameIndex == 0) {
            super.paint(g, x, y);
            return;
        }
        int width = getWidth();
        if (scratchRow == null || scratchRow.length < width) {
            scratchRow = new int[width];
        }
        int clipY  = g.getClipY(), clipBottom = clipY+g.getClipHeight();
        int line = 0, end = getHeight();
        if (clipY > y) line = clipY-y;
        if (clipBottom < y+getHeight()) end = clipBottom-y;
        Frame frame = frames[frameIndex-1];
        byte[] indices = Frame.pixels(frame);
        int[] palette = map;
        for (; line < end; line++) {
            // A replacement row from the frame takes precedence over the frame's full index array
            // for that line.
            byte[] row = Frame.rowPixels(frame, line);
            if (row != null) {
                for (int i = 0; i < width; i++) {
                    int idx = row[i] & 0xFF;
                    scratchRow[i] = palette[idx];
                }
            } else {
                int offset = line*width;
                for (int i = 0; i < width; i++) {
                    int idx = indices[i+offset] & 0xFF;
                    scratchRow[i] = palette[idx];
                }
            }
            g.drawPixels(scratchRow, 0, width, x, y+line, width, 1, true);
        }
    }

    public void resize(int width, int height) {
        // The scaled copy is built from the current size, before super.resize changes it.
        AnimatedGif img = (AnimatedGif) scaled(width, height);
        super.resize(width, height);
        frames = img.frames;
    }

    public Image2 scaled(int width, int height) {
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        // An unchanged size returns this object itself, not a copy.
        if (oldWidth == width && oldHeight == height) return this;
        byte[] lastData = pixels, scaledData = pixels;
        AnimatedGif img = new AnimatedGif(width, height, map, scalePixels(pixels, width, height));
        img.looping = looping;
        img.frameDelay = frameDelay;
        img.startTime = startTime;
        img.frameIndex = frameIndex;
        img.frames = new Frame[frames.length];
        scaledData = img.pixels;
        // Ratios are in 16.16 fixed point: shrinking a height of 100 to 50 gives (100<<16)/50 =
        // 131072, which is 2.0.
        int vscale = (oldHeight<<16)/height;
        int hscale = (oldWidth<<16)/width;
        byte[] origData;
        for (int i = 0; i < frames.length; i++) {
            // By reference comparison, consecutive frames sharing one index array reuse the scaled
            // array instead of scaling again. Because scaledData starts as the scaled base, frames
            // that share the base pixels reuse it.
            if ((origData = Frame.pixels(frames[i])) != lastData) {
                lastData = origData;
                scaledData = scalePixels(origData, width, height);
            }
            img.frames[i] = new Frame(frames[i].getTime(), scaledData, frames[i], hscale, vscale, width, height);
        }
        return img;
    }

    public boolean isAnimated() {
        return true;
    }
}
