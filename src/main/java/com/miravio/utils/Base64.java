/*
 * Converts a byte array to standard Base64 text bytes, using a 64-entry alphabet table built once
 * in the static initializer. encode takes the input three bytes at a time and splits each 24-bit
 * group into four 6-bit indexes into that table. It then finishes any trailing one or two bytes
 * with '=' padding.
 */
package com.miravio.utils;

public final class Base64
{
	private static Base64     instance = new Base64();
	private static byte[]     decodeTable;
	private static byte[]     encodeTable;
	private static byte[]     NEWLINE_BYTES = "\n".getBytes();
	
	private Base64()
	{
		// nop			
	}

	static
	{
		// Every slot starts as 0xFF, and the loops below then give A–Z the values 0–25, a–z 26–51
		// and 0–9 52–61.
		decodeTable = new byte[255];
		for ( int i=0; i<255; i++)
		{
			decodeTable[i] = (byte)0xFF;
		}
		
		for ( int i = 'Z'; i >= 'A'; i--)
		{
			decodeTable[i] = (byte) (i - 'A');		
		}
		
		for ( int i = 'z'; i >= 'a'; i--)
		{
			decodeTable[i] = ( byte)( i - 'a' + 26);		
		}
			
		for ( int i = '9'; i >= '0'; i--)
		{
			decodeTable[i] = (byte) (i - '0' + 52); 
		}
        		

		// special chars 
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
   
   	
		// Indexes 0–63 map to A–Z, a–z, 0–9, '+' and '/', so encodeTable[27] is 'b' and
		// encodeTable[53] is '1'.
		encodeTable = new byte[64];
		for (int i = 0; i <= 25; i++)
		{
			encodeTable[i] = (byte) ('A' + i);
		}
   
		for ( int i = 26, j = 0; i <= 51; i++, j++)
		{
			encodeTable[i] = (byte) ('a' + j);
		}
   
		for ( int i = 52, j = 0; i <= 61; i++, j++)
		{
			encodeTable[i] = (byte) ('0' + j);
		}
   
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}
	
	
	public static byte[] encode( byte[] raw )
	{
		int outPos = 0;
		
		int bitLength = (raw.length << 3 ); 
		// convert raw length to bits
		
		int bits = bitLength % 24;
		// groups counts full 3-byte groups and bits is 0, 8 or 16 for the leftover; 4 input bytes
		// give 32 bits, groups 1, bits 8, so output is (1+1)*4 = 8 bytes.
		int groups = bitLength / 24;

		// a partial trailing group still takes four output characters
		int outputLength = 0;
		if (bits != 0) {
			outputLength = (groups + 1) << 2;
		} else {
			outputLength = groups << 2;
		}

		byte[] output = new byte[outputLength];

		byte block0  = 0;
		byte block1  = 0;
		byte block2  = 0;
		byte hblock0 = 0;
		byte hblock1 = 0;
		byte hblock2 = 0;
		byte lblock0 = 0;
		byte lblock1 = 0;
		byte lblock2 = 0;
		byte lblock3 = 0;
	
		for (int i = 0, j = 0; j < groups; j++) 
		{
			block0 = raw[i++];
			block1 = raw[i++];
			block2 = raw[i++];
			
			lblock0 = (byte) (block0 & 0x03);
			lblock1 = (byte) (block1 & 0x0F);
			lblock2 = (byte) (block2 & 0x3F);
			
			// Java's >> copies the sign bit, so for a negative byte the XOR clears the copied high
			// bits: 0x80 is -128, shifts to -32 (0xE0 in the low byte), and XOR 0xC0 leaves 0x20,
			// the unsigned 32.
			hblock0 = ((block0 & 0x80) == 0) ? (byte) (block0 >> 2) : (byte) ((block0 >> 2) ^ 0xC0);
			hblock1 = ((block1 & 0x80) == 0) ? (byte) (block1 >> 4) : (byte) ((block1 >> 4) ^ 0xF0);
			hblock2 = ((block2 & 0x80) == 0) ? (byte) (block2 >> 6) : (byte) ((block2 >> 6) ^ 0xFC);
			
			output[outPos++] = encodeTable[hblock0];
			output[outPos++] = encodeTable[hblock1 | (lblock0 << 4)];
			output[outPos++] = encodeTable[(lblock1 << 2) | hblock2];
			output[outPos++] = encodeTable[lblock2];
	
		}
		int i = groups*3;
		// One leftover byte gives two characters and two pads, and two leftover bytes give three
		// characters and one pad, so the length stays a multiple of four.
		if (bits == 8) 
		{
			block0 = raw[i]; 
			lblock0 = (byte) (block0 & 0x03);
			hblock0 = ((block0 & 0x80) == 0) ? (byte) (block0 >> 2) : (byte) ((block0 >> 2) ^ 0xC0);

			output[outPos++] = encodeTable[hblock0];
			output[outPos++] = encodeTable[lblock0 << 4];
			output[outPos++] = '='; 
			output[outPos++] = '=';
		}
		else if (bits == 16) 
		{
			block0 = raw[i]; 
			block1 = raw[i+1];
			lblock0 = (byte) (block0 & 0x03);
			lblock1 = (byte) (block1 & 0x0F);
			hblock0 = ((block0 & 0x80) == 0) ? (byte) (block0 >> 2) : (byte) ((block0 >> 2) ^ 0xC0);
			hblock1 = ((block1 & 0x80) == 0) ? (byte) (block1 >> 4) : (byte) ((block1 >> 4) ^ 0xF0);

			output[outPos++] = encodeTable[hblock0];
			output[outPos++] = encodeTable[hblock1| (lblock0<< 4)];
			output[outPos++] = encodeTable[lblock1 << 2];
			output[outPos++] = '=';
		}
		return output;
	}
	
} // end of Base64 class
