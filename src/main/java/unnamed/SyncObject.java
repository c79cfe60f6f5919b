/*
 * A base record holding one int value, with static helpers for a string encoding of a 4-byte
 * length followed by two bytes per char, and a factory that maps type codes to subclasses.
 */
package unnamed;

import com.miravio.utils.ByteCodec;

public class SyncObject {

    public int value;

    public static SyncObject create(int type) {
        // Codes 0 and 7 give MailItem, 1 and 5 give DataRecord, 9 gives Account, and any other
        // code returns null.
        switch (type) {
            case 0:
            {
                return new MailItem();
            }
            case 1:
            {
                return new DataRecord();
            }
            case 5:
            {
                return new DataRecord();
            }
            case 9:
            {
                return new Account();
            }
            case 7:
            {
                return new MailItem();
            }
        }
        return null;
    }

    /**
     * Example: "ab" occupies 8 bytes, a length of 2 followed by two shorts. A null written by
     * writeString reads back as "", not null.
     */
    public static String readString(byte[] data, int offset) {
        int len = ByteCodec.readInt(data, offset);
        offset += 4;
        String result = "";
        for (int i = offset; i < offset+(len << 1); i+=2) {
            final short c = ByteCodec.readShort(data, i);
            result = result + ((char) c);
        }
        return result;
    }

    /**
     * Returns the bytes written, which equals stringSize(str): 4 plus two per char, so a null
     * string takes 4.
     */
    public static int writeString(byte[] data, String str, int offset) {
        int len = 0;
        if (str != null) len = str.length();
        offset += ByteCodec.writeInt(data, len, offset);
        for (int i = 0; i < len<<1; i+=2) {
            offset += ByteCodec.writeShort(data, (short) str.charAt(i >> 1), offset);
        }
        return 4 + (len<<1);
    }
    
    public static int stringSize(String str) {
        if (str == null) return 4;
        return 4+(str.length() << 1);
    }

    /**
     * type is not used; value always starts at 6.
     */
    public SyncObject(int type) {
        value = 6;
    }

    public int size() {
        return 4;
    }
    
    public int writeValue(byte[] data, int off) {
        return ByteCodec.writeInt(data, value, off);
    }

    /**
     * A buffer shorter than 4 bytes leaves value unchanged and reports 0 bytes read.
     */
    public int readValue(byte[] data, int size, int off) {
        if (size<4) return 0;
        value = ByteCodec.readInt(data, off);
        return 4;
    }
    
    /**
     * Reads state data from the given buffer.
     *
     * @param data the data buffer
     * @param availableSize the length of data buffer
     * @param off ignored; reading always starts at offset 0
     * @return the number of bytes read
     */
    public int readFromBuffer(byte[] data, int availableSize, int off) {
        return readValue(data, availableSize, 0);
    }
}
