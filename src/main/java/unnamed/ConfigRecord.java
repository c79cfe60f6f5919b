/*
 * Holds a block of integer settings plus five string lists and converts them to and from a byte
 * buffer, after the SyncObject encoding. size() gives the byte count, writeValue() fills a buffer
 * the caller supplies, and readValue() rebuilds every field from one, so the three must agree on
 * field order and widths. The superclass part comes first, then eleven 4-byte ints, then each list
 * as a 4-byte count followed by its strings.
 */
package unnamed;

import com.miravio.utils.ByteCodec;

public final class ConfigRecord extends SyncObject {
    /**
     * These initial values only hold until readValue() replaces every one of them from a buffer.
     */
    private int flags = 21;
    public int majorVersion = 1;
    public int bufferSize = 2048;
    public int reserved = 0;
    public int count = 0;
    public int timeout = 30;
    public int retries = 7;
    private int mode = 1;
    public int maxSize = 1048576;
    private int checksum = 0;
    /**
     * The five string arrays are non-null from construction on, which size() and writeValue() rely
     * on when they read their lengths.
     */
    private String[] keys;
    private String[] values;
    private int type = 1;
    private String[] names;
    private String[] urls;
    private String[] paths;

    /**
     * Eleven ints take 44 bytes and each list adds a 4-byte count, so with all lists empty the
     * result is super.size() + 64. Each string then adds its stringSize(), which lets callers size
     * the buffer they pass to writeValue().
     */
    public final int size() {
        int size = super.size();
        size += 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4;
        size += 4;
        for (int i = 0; i < keys.length; i++) size += stringSize(keys[i]);
        size += 4;
        for (int i = 0; i < values.length; i++) size += stringSize(values[i]);
        size += 4;
        for (int i = 0; i < names.length; i++) size += stringSize(names[i]);
        size += 4;
        for (int i = 0; i < urls.length; i++) size += stringSize(urls[i]);
        size += 4;
        for (int i = 0; i < paths.length; i++) size += stringSize(paths[i]);
        return size;
    }

    /**
     * The ints go out as flags, type, majorVersion, bufferSize, reserved, count, timeout, retries,
     * mode, maxSize, checksum, which is not declaration order; readValue() reads them in exactly
     * this sequence. Returns the bytes written, superclass part included.
     */
    public final int writeValue(byte[] buf, int offset) {
        int offStart = offset;
        offset += super.writeValue(buf, offset);
        offset += ByteCodec.writeInt(buf, flags, offset);
        offset += ByteCodec.writeInt(buf, type, offset);
        offset += ByteCodec.writeInt(buf, majorVersion, offset);
        offset += ByteCodec.writeInt(buf, bufferSize, offset);
        offset += ByteCodec.writeInt(buf, reserved, offset);
        offset += ByteCodec.writeInt(buf, count, offset);
        offset += ByteCodec.writeInt(buf, timeout, offset);
        offset += ByteCodec.writeInt(buf, retries, offset);
        offset += ByteCodec.writeInt(buf, mode, offset);
        offset += ByteCodec.writeInt(buf, maxSize, offset);
        offset += ByteCodec.writeInt(buf, checksum, offset);
        offset += ByteCodec.writeInt(buf, keys.length, offset);
        for (int i = 0; i < keys.length; i++) offset += writeString(buf, keys[i], offset);
        offset += ByteCodec.writeInt(buf, values.length, offset);
        for (int i = 0; i < values.length; i++) offset += writeString(buf, values[i], offset);
        offset += ByteCodec.writeInt(buf, names.length, offset);
        for (int i = 0; i < names.length; i++) offset += writeString(buf, names[i], offset);
        offset += ByteCodec.writeInt(buf, urls.length, offset);
        for (int i = 0; i < urls.length; i++) offset += writeString(buf, urls[i], offset);
        offset += ByteCodec.writeInt(buf, paths.length, offset);
        for (int i = 0; i < paths.length; i++) offset += writeString(buf, paths[i], offset);
        return offset - offStart;
    }

    /**
     * Mirrors writeValue() and returns the bytes consumed from offset; buflen is only passed on to
     * the superclass.
     */
    public final int readValue(byte[] buf, int buflen, int offset) {
        int offStart = offset;
        offset += super.readValue(buf, buflen, offset);
        flags = ByteCodec.readInt(buf, offset);
        offset += 4;
        type = ByteCodec.readInt(buf, offset);
        offset += 4;
        majorVersion = ByteCodec.readInt(buf, offset);
        offset += 4;
        bufferSize = ByteCodec.readInt(buf, offset);
        offset += 4;
        reserved = ByteCodec.readInt(buf, offset);
        offset += 4;
        count = ByteCodec.readInt(buf, offset);
        offset += 4;
        timeout = ByteCodec.readInt(buf, offset);
        offset += 4;
        retries = ByteCodec.readInt(buf, offset);
        offset += 4;
        mode = ByteCodec.readInt(buf, offset);
        offset += 4;
        maxSize = ByteCodec.readInt(buf, offset);
        offset += 4;
        checksum = ByteCodec.readInt(buf, offset);
        offset += 4;
        // Each list is rebuilt with its stored count, and the offset advances by stringSize() of
        // the decoded string, so that size must equal what readString() consumed.
        int len = ByteCodec.readInt(buf, offset);
        offset += 4;
        keys = new String[len];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = readString(buf, offset);
            offset += stringSize(keys[i]);
        }
        len = ByteCodec.readInt(buf, offset);
        offset += 4;
        values = new String[len];
        for (int i = 0; i < values.length; i++) {
            values[i] = readString(buf, offset);
            offset += stringSize(values[i]);
        }
        len = ByteCodec.readInt(buf, offset);
        offset += 4;
        names = new String[len];
        for (int i = 0; i < names.length; i++) {
            names[i] = readString(buf, offset);
            offset += stringSize(names[i]);
        }
        len = ByteCodec.readInt(buf, offset);
        offset += 4;
        urls = new String[len];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = readString(buf, offset);
            offset += stringSize(urls[i]);
        }
        len = ByteCodec.readInt(buf, offset);
        offset += 4;
        paths = new String[len];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = readString(buf, offset);
            offset += stringSize(paths[i]);
        }
        return offset - offStart;
    }

    /**
     * Passes 10 to SyncObject and starts all lists empty, so a fresh record can be sized and
     * written at once.
     */
    public ConfigRecord() {
        super(10);
        keys = new String[0];
        values = new String[0];
        names = new String[0];
        urls = new String[0];
        paths = new String[0];
    }
}
