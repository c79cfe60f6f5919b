/*
 * Static helpers that pack numbers and strings into byte arrays and read them back. Multi-byte
 * values are little-endian except in the two BigEndian methods. Each write returns the number of
 * bytes it covers, and readers turn bytes back to 0..255 before shifting. encodeBase64 maps bytes
 * to characters of a 64-entry alphabet.
 */
package com.miravio.utils;

public final class ByteCodec {
	private static byte [] base64Alphabet = {
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
		'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
		'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
		'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
	};

    /**
     * Emits two characters per byte, the entries at byte/64 and byte%64, so 0xFF gives 'D' then
     * '/'. Output stops at 100 characters: bytes past the fiftieth are dropped and the full
     * 100-byte buffer is returned.
     */
    public static byte [] encodeBase64(byte [] binary) {
		byte [] base64data = new byte [100];
		int resultsCounter = 0;

        for (int index = 0; index < binary.length; ++index) {
            base64data [resultsCounter] = base64Alphabet [(binary [index] & 0xFF) / 64];

            base64data [++resultsCounter] = base64Alphabet [(binary [index] & 0xFF) % 64];

			if (++resultsCounter == 100) {
				return base64data;
            }
        }

		byte [] result = new byte [resultsCounter];
		System.arraycopy(base64data, 0, result, 0, resultsCounter);

        return result;
    }

    /**
     * The low byte goes to offset and the high byte to offset+1.
     */
    public static int writeShort(byte [] buffer, short value, int offset) {
        buffer [offset + 1] = (byte)(value >> 8);
        buffer [offset + 0] = (byte)(value);

        return 2;
    }

    public static int writeInt(byte [] buffer, int value, int offset) {
        buffer [offset + 3] = (byte)(value >>> 24);
        buffer [offset + 2] = (byte)(value >> 16);
        buffer [offset + 1] = (byte)(value >> 8);
        buffer [offset + 0] = (byte)(value);

        return 4;
    }

    public static int writeLong(byte [] buffer, long value, int offset) {
        buffer [offset + 7] = (byte)((value >> 56) & 0xFF);
        buffer [offset + 6] = (byte)((value >> 48) & 0xFF);
        buffer [offset + 5] = (byte)((value >> 40) & 0xFF);
        buffer [offset + 4] = (byte)((value >> 32) & 0xFF);
        buffer [offset + 3] = (byte)((value >> 24) & 0xFF);
        buffer [offset + 2] = (byte)((value >> 16) & 0xFF);
		buffer [offset + 1] = (byte)((value >> 8) & 0xFF);
		buffer [offset + 0] = (byte)(value & 0xFF);
        return 8;
    }

    public static int readInt(byte [] buffer, int offset) {
        // Negative bytes get 256 added so each adds 0..255; the bytes {0x01, 0x02, 0x00, 0x00}
        // give 1 + 2*256 = 513.
        return (buffer [offset] < 0 ? buffer [offset] + 256 : (int)buffer [offset]) + ((buffer [offset + 1] < 0 ? buffer [offset + 1] + 256 : (int)buffer [offset + 1]) << 8) + ((buffer [offset + 2] < 0 ? buffer [offset + 2] + 256 : (int)buffer [offset + 2]) << 16) + ((buffer [offset + 3] < 0 ? buffer [offset + 3] + 256 : (int)buffer [offset + 3]) << 24);
    }

    public static short readShort(byte [] buffer, int offset) {
        return (short)((buffer [offset] < 0 ? (short)buffer [offset] + 256 : (short)buffer [offset]) + ((buffer [offset + 1] < 0 ? (short)buffer [offset + 1] + 256 : (short)buffer [offset + 1]) << 8));
    }

    public static long readLong(byte [] buffer, int offset) {
        // 256L makes each term a long before its shift, so shifts of 32 and more keep their bits.
        return (buffer [offset] < 0 ? buffer [offset] + 256L : buffer [offset]) + ((buffer [offset + 1] < 0 ? buffer [offset + 1] + 256L : buffer [offset + 1]) << 8) +
            ((buffer [offset + 2] < 0 ? buffer [offset + 2] + 256L : buffer [offset + 2]) << 16) +
            ((buffer [offset + 3] < 0 ? buffer [offset + 3] + 256L : buffer [offset + 3]) << 24) +
            ((buffer [offset + 4] < 0 ? buffer [offset + 4] + 256L : buffer [offset + 4]) << 32) +
            ((buffer [offset + 5] < 0 ? buffer [offset + 5] + 256L : buffer [offset + 5]) << 40) +
            ((buffer [offset + 6] < 0 ? buffer [offset + 6] + 256L : buffer [offset + 6]) << 48) +
            ((buffer [offset + 7] < 0 ? buffer [offset + 7] + 256L : buffer [offset + 7]) << 56);
    }

    public static int writeIntBigEndian(byte [] buffer, int value, int offset) {
        buffer [offset] = (byte)(value >>> 24);
        buffer [offset + 1] = (byte)(value >> 16);
        buffer [offset + 2] = (byte)(value >> 8);
        buffer [offset + 3] = (byte)(value);
        return 4;
    }

    public static int readIntBigEndian(byte [] buffer, int offset) {
        return ((buffer [offset] < 0 ? buffer [offset] + 256 : (int)buffer [offset]) << 24) + ((buffer [offset + 1] < 0 ? buffer [offset + 1] + 256 : (int)buffer [offset + 1]) << 16) + ((buffer [offset + 2] < 0 ? buffer [offset + 2] + 256 : (int)buffer [offset + 2]) << 8) + (buffer [offset + 3] < 0 ? buffer [offset + 3] + 256 : (int)buffer [offset + 3]);
    }

    public static String readString(byte [] buffer, int offset, int length) {
        String value="";

        // length counts bytes, two per character, and reading stops there rather than at a zero
        // terminator.
        for (int index = offset; index < length + offset; index += 2) {
            short currentCharacter = readShort(buffer, index);
            value += (char)currentCharacter;
        }

        return value;
    }

    /**
     * Writes each char as two little-endian bytes and then a two-byte zero, so the buffer needs
     * 2n+2 bytes, but the return value of 2n leaves the terminator out. "Hi" writes 48 00 69 00 00
     * 00 and returns 4, and null writes nothing and returns 0.
     */
    public static int writeString(byte [] buffer, String value, int offset) {
        int valueLength;

        if (value == null) {
            return 0;
        }

        valueLength = value.length();
        for (int i = 0; i < (valueLength << 1); i += 2) {
            offset += writeShort(buffer, (short)(value.charAt(i / 2)), offset);
        }
        writeShort(buffer, (short)0, offset);
        return (valueLength << 1);
    }
}
