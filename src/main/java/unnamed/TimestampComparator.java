/*
 * Compares record-store entries by a leading eight-byte key.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;

/**
 * Orders records ascending by the big-endian long stored in their first
 * eight bytes.
 */
public final class TimestampComparator implements RecordComparator {
	
	/**
	 * Each array must hold at least eight bytes. The bytes are masked before shifting so sign
	 * extension cannot leak into higher bits. For example, bytes 00 00 00 00 00 00 01 02 give 258.
	 */
	public final int compare(byte[] left, byte[] right) {
		long leftValue =
			  ((long) (left[0] & 0xFF)) << 56
			| ((long) (left[1] & 0xFF)) << 48
			| ((long) (left[2] & 0xFF)) << 40
			| ((long) (left[3] & 0xFF)) << 32 
			| ((long) (left[4] & 0xFF)) << 24
			| ((long) (left[5] & 0xFF)) << 16
			| ((long) (left[6] & 0xFF)) << 8 
			| ((long) (left[7] & 0xFF));

		long rightValue =
			  ((long) (right[0] & 0xFF)) << 56
			| ((long) (right[1] & 0xFF)) << 48
			| ((long) (right[2] & 0xFF)) << 40
			| ((long) (right[3] & 0xFF)) << 32 
			| ((long) (right[4] & 0xFF)) << 24
			| ((long) (right[5] & 0xFF)) << 16
			| ((long) (right[6] & 0xFF)) << 8 
			| ((long) (right[7] & 0xFF));

		// The comparison is signed, so a key whose first byte is 0x80 or more is negative and
		// sorts before any key starting below 0x80.
		if (leftValue < rightValue) {
			return RecordComparator.PRECEDES;
		}
		if (leftValue > rightValue) {
			return RecordComparator.FOLLOWS;
		}
		return RecordComparator.EQUIVALENT;
	}
}
