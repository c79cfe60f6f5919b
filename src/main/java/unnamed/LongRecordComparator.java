/*
 * Record comparator for RMS record enumerations that sorts records by a long key held in their
 * first eight bytes.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;

// Orders records by their leading 8-byte big-endian value, largest first.
public final class LongRecordComparator implements RecordComparator
{

    public final int compare(byte[] rec1, byte[] rec2)
    {
        // Each byte is masked with 0xff before shifting so a negative byte cannot sign-extend into
        // the higher bits; a record shorter than eight bytes throws
        // ArrayIndexOutOfBoundsException.
        final long data1 = (((long)rec1[0]&0xff)<< 56) |
                       (((long)rec1[1]&0xff)<< 48) |
                       (((long)rec1[2]&0xff)<< 40) |
                       (((long)rec1[3]&0xff)<< 32) |
                       (((long)rec1[4]&0xff)<< 24) |
                       (((long)rec1[5]&0xff)<< 16) |
                       (((long)rec1[6]&0xff)<< 8) |
                       (((long)rec1[7]&0xff));
        final long data2 = (((long)rec2[0]&0xff)<< 56) |
                       (((long)rec2[1]&0xff)<< 48) |
                       (((long)rec2[2]&0xff)<< 40) |
                       (((long)rec2[3]&0xff)<< 32) |
                       (((long)rec2[4]&0xff)<< 24) |
                       (((long)rec2[5]&0xff)<< 16) |
                       (((long)rec2[6]&0xff)<< 8) |
                       (((long)rec2[7]&0xff));

        // Returning -1 for the larger key makes it precede, since RecordComparator.PRECEDES is -1;
        // keys 5 and 3 give -1, so 5 comes first.
        if (data1 > data2)
           return -1;
        else if (data1 < data2)
           return 1;
        else
           return 0;
    }
}
