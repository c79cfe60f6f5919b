/*
 * Holds the identifiers, type, state, flags and optional timestamp of a stored item, and converts
 * them to and from a fixed-layout byte record through ByteCodec, with headerLength giving the
 * record size for either layout.
 */
package unnamed;

import com.miravio.utils.ByteCodec;

public final class ItemKey {

    /**
     * All three ids default to 4294967295 rather than zero.
     */
    public long localId = 4294967295L;
    public long remoteId = 4294967295L;
    public long parentId = 4294967295L;
    public int type;
    public int state;
    public int flags;
    public long timestamp = 0;


    /**
     * Matches writeFields: three 8-byte longs plus three 4-byte ints make 36, and the optional
     * 8-byte timestamp makes 44.
     */
    public static int headerLength(boolean hasTimestamp) {
        if (hasTimestamp)
            return 44;
        else
            return 36;
    }

    public ItemKey() {
        // A new key starts with type 11 and zero state and flags.
        type = 11;
    }

    /**
     * Creates a shallow copy of this ItemKey
     * @return the copy
     */
    public ItemKey copy() {
        ItemKey copy = new ItemKey();
        copy.localId = localId;
        copy.remoteId = remoteId;
        copy.parentId = parentId;
        copy.type = type;
        copy.state = state;
        copy.flags = flags;
        copy.timestamp = timestamp;
        return copy;
    }

    /**
     * Writes fields in declaration order, advancing by the count each ByteCodec call returns; data
     * needs headerLength(hasTimestamp) bytes from off. Returns the bytes written.
     */
    public int writeFields(byte[] data, int off, boolean hasTimestamp) {
        int origOff = off;
        off += ByteCodec.writeLong(data, localId, off);
        off += ByteCodec.writeLong(data, remoteId, off);
        off += ByteCodec.writeLong(data, parentId, off);
        off += ByteCodec.writeInt(data, type, off);
        off += ByteCodec.writeInt(data, state, off);
        off += ByteCodec.writeInt(data, flags, off);
        if (hasTimestamp) off += ByteCodec.writeLong(data, timestamp, off);
        return off - origOff;
    }

    /**
     * Reads in the order writeFields uses, with fixed widths of 8 and 4; hasTimestamp must match
     * the writer's flag or the record is misread. Without it, timestamp keeps its prior value.
     */
    public int readFields(byte[] data, int off, boolean hasTimestamp) {
        int origOff = off;
        localId = ByteCodec.readLong(data, off);
        off += 8;
        remoteId = ByteCodec.readLong(data, off);
        off += 8;
        parentId = ByteCodec.readLong(data, off);
        off += 8;
        type = ByteCodec.readInt(data, off);
        off += 4;
        state = ByteCodec.readInt(data, off);
        off += 4;
        flags = ByteCodec.readInt(data, off);
        off += 4;

        if (hasTimestamp) {
            timestamp = ByteCodec.readLong(data, off);
            off += 8;
        }
        return off - origOff;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Local ").append(localId).append(" Remote ").append(remoteId)
        .append(" Parent ").append(parentId).append(" Type ").append(type).append(" State ").append(state)
        .append(" Flags ").append(flags).append(" Timestamp ").append(timestamp);
        return buf.toString();
    }
}
