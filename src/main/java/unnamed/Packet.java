/*
 * Builds and reads packets made of four-byte integer fields followed by a payload. Each new packet
 * takes the next sequence number from a static counter that starts at 100, and parse overwrites it
 * with the one read from the bytes. write lays out the full header before the payload, and
 * encodeAck makes a short reply carrying this packet's sequence.
 */
package unnamed;

import com.miravio.utils.ByteCodec;

public final class Packet {
    public int type;
    public int flags;
    private int sequence;
    public byte[] payload;
    private static int nextSequence = 100;
    
    public Packet() {
        this.flags = 0;
        this.type = 0;
        this.sequence = Packet.nextSequence++;
    }
    
    /**
     * Expects offset to point at the sequence field, so the length and marker written by write are
     * not read here. Returns the array length when payload bytes remain, otherwise -1 with the
     * payload left as it was.
     */
    public final int parse(final byte[] array, int offset) {
        this.sequence = ByteCodec.readInt(array, offset);
        offset += 4;
        this.type = ByteCodec.readInt(array, offset);
        offset += 4;
        this.flags = ByteCodec.readInt(array, offset);
        offset += 4;
        if (array.length - offset > 0) {
            this.payload = new byte[array.length - offset];
            System.arraycopy(array, offset, this.payload, 0, array.length - offset);
            return array.length;
        }
        return -1;
    }
    
    // Header: length, marker 10, sequence, type, flags; payload follows at byte 20.
    public final int write(final byte[] array, final int n) {
        // The length field excludes itself: a 10-byte payload gives getLength 30 and a stored
        // length of 26. The array must hold at least getLength bytes.
        ByteCodec.writeInt(array, this.getLength() - 4, 0);
        ByteCodec.writeInt(array, 10, 4);
        ByteCodec.writeInt(array, this.sequence, 8);
        ByteCodec.writeInt(array, this.type, 12);
        ByteCodec.writeInt(array, this.flags, 16);
        System.arraycopy(this.payload, 0, array, 20, this.payload.length);
        return 20 + this.payload.length;
    }
    
    /**
     * Requires a payload to be set; a new packet has none until one is assigned.
     */
    public final int getLength() {
        return 20 + this.payload.length;
    }
    
    // The ack of this packet: length 8, type 11, its sequence.
    public final byte[] encodeAck() {
        // The stored length 8 counts the type and sequence fields, following write's rule of
        // leaving out the length field itself.
        final byte[] array = new byte[12];
        ByteCodec.writeInt(array, 8, 0);
        ByteCodec.writeInt(array, 11, 4);
        ByteCodec.writeInt(array, this.sequence, 8);
        return array;
    }
}
