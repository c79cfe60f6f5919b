/*
 * Serializes a record after its SyncObject part as kind, timestamp, title, mimeType and
 * dataLength, followed by the raw data bytes only when kind is 0x03. size(), writeValue() and
 * readValue() share this layout.
 */
package unnamed;

import com.miravio.utils.ByteCodec;

public final class PayloadRecord extends SyncObject {
    public int kind;
    public long timestamp;
    public byte[] data;
    public String title;
    public String mimeType;
    public int dataLength;

    /**
     * Starts with an empty data array, so size() and writeValue() can read its length on a new
     * record.
     */
    public PayloadRecord() {
        super(6);
        data = new byte[0];
        dataLength = 0;
    }

    public final int size() {
        return super.size()
            + stringSize(title)
            + stringSize(mimeType)
            + 8
            + 8             //length+type(4+4), timestamp(long, 8 byte)
            + (kind == 0x03 ? data.length : 0);
    }

    public final int writeValue(byte[] buffer, int offset) {
        offset += super.writeValue(buffer, offset);
        offset += ByteCodec.writeInt(buffer, kind, offset);
        offset += ByteCodec.writeLong(buffer, timestamp, offset);

        offset += writeString(buffer, title, offset);
        offset += writeString(buffer, mimeType, offset);
        offset += ByteCodec.writeInt(buffer, dataLength, offset);
        if (kind == 0x03) System.arraycopy(data, 0, buffer, offset, data.length);

        return size();
    }

    public final int readValue(byte[] buffer, int buflen, int offset) {
        int startOffset = offset;
        offset += super.readValue(buffer, buflen, offset);
        kind = ByteCodec.readInt(buffer, offset);
        offset += 4;
        timestamp = ByteCodec.readLong(buffer, offset);
        offset += 8;
        title = readString(buffer, offset);
        offset += stringSize(title);
        mimeType = readString(buffer, offset);
        offset += stringSize(mimeType);

        dataLength = ByteCodec.readInt(buffer, offset);
        offset += 4;
        // Bytes are copied only for kind 0x03 with a positive length; otherwise data keeps its
        // earlier array, which is empty on a new record.
        if (dataLength > 0 && kind == 0x03) {
            data = new byte[dataLength];
            System.arraycopy(buffer, offset, data, 0, dataLength);
            offset += data.length;
        }

        // Returns the bytes consumed from offset, superclass part included.
        return offset - startOffset;
    }
}
