/*
 * Computes the Adler-32 checksum: s1 accumulates the bytes and s2 accumulates each running s1,
 * both reduced modulo BASE, and the result packs s2 into the high 16 bits and s1 into the low 16.
 * Because update starts from a previous result, a long stream can be fed in pieces by passing each
 * returned value back in.
 */
package unnamed;

/**
 * Computes Adler-32 checksums.
 */
final class Adler32Checksum
{
	/**
	 * Largest prime below 65536; both sums are kept modulo this value.
	 */
	private static final int BASE = 65521;

	/**
	 * Bytes summed per block before reducing: 5552 is the largest n for which 255·n(n+1)/2 +
	 * (n+1)(BASE−1) still fits in 32 unsigned bits, so sums that start below BASE stay within that
	 * range for a whole block.
	 */
	private static final int NMAX = 5552;

	/**
	 * Updates the running checksum adler with len bytes of buf starting at index.
	 * Returns 1 if buf is null.
	 */
	static long update(long adler, byte[] buf, int index, int len)
	{
		// Returns 1, the Adler-32 starting value, whatever adler was.
		if (buf == null)
		{
			return 1L;
		}

		// Splits the running value into its two 16-bit halves; when len is zero or less the loop
		// is skipped and these halves come back repacked unchanged.
		long s1 = adler & 0xffff;
		long s2 = (adler >> 16) & 0xffff;
		int k;

		while (len > 0)
		{
			// Takes at most NMAX bytes per block; for example, len 6000 runs one block of 5552
			// bytes and then one of 448.
			k = len < NMAX ? len : NMAX;
			len -= k;

			// sixteen bytes per pass, unrolled
			while (k >= 16)
			{
				// Each byte adds to s1, then the new s1 adds to s2; the chained locals carry both
				// sums through the sixteen bytes, and only the last step writes back to s1 and s2.
				long s1AfterByte1 = s1 + (buf[index++] & 0xff);
				long s2AfterByte1 = s2 + s1AfterByte1;

				long s1AfterByte2 = s1AfterByte1 + (buf[index++] & 0xff);
				long s2AfterByte2 = s2AfterByte1 + s1AfterByte2;

				{
					long s1AfterByte3 = s1AfterByte2 + (buf[index++] & 0xff);
					long s2AfterByte3 = s2AfterByte2 + s1AfterByte3;
					{
						long s1AfterByte4 = s1AfterByte3 + (buf[index++] & 0xff);
						long s2AfterByte4 = s2AfterByte3 + s1AfterByte4;
						{
							long s1AfterByte5 = s1AfterByte4 + (buf[index++] & 0xff);
							long s2AfterByte5 = s2AfterByte4 + s1AfterByte5;
							{
								long s1AfterByte6 = s1AfterByte5 + (buf[index++] & 0xff);
								long s2AfterByte6 = s2AfterByte5 + s1AfterByte6;
								{
									long s1AfterByte7 = s1AfterByte6 + (buf[index++] & 0xff);
									long s2AfterByte7 = s2AfterByte6 + s1AfterByte7;
									{
										long s1AfterByte8 = s1AfterByte7 + (buf[index++] & 0xff);
										long s2AfterByte8 = s2AfterByte7 + s1AfterByte8;
										{
											long s1AfterByte9 = s1AfterByte8 + (buf[index++] & 0xff);
											long s2AfterByte9 = s2AfterByte8 + s1AfterByte9;
											{
												long s1AfterByte10 = s1AfterByte9 + (buf[index++] & 0xff);
												long s2AfterByte10 = s2AfterByte9 + s1AfterByte10;
												{
													long s1AfterByte11 = s1AfterByte10 + (buf[index++] & 0xff);
													long s2AfterByte11 = s2AfterByte10 + s1AfterByte11;
													{
														long s1AfterByte12 = s1AfterByte11 + (buf[index++] & 0xff);
														long s2AfterByte12 = s2AfterByte11 + s1AfterByte12;
														{
															long s1AfterByte13 = s1AfterByte12 + (buf[index++] & 0xff);
															long s2AfterByte13 = s2AfterByte12 + s1AfterByte13;
															{
																long s1AfterByte14 = s1AfterByte13 + (buf[index++] & 0xff);
																long s2AfterByte14 = s2AfterByte13 + s1AfterByte14;
																{
																	long s1AfterByte15 = s1AfterByte14 + (buf[index++] & 0xff);
																	long s2AfterByte15 = s2AfterByte14 + s1AfterByte15;
																	{
																		s1 = s1AfterByte15 + (buf[index++] & 0xff);
																		s2 = s2AfterByte15 + s1;
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

				k -= 16;
			}

			// Handles the 0–15 bytes left in the block; the guard matters because a do-while
			// entered with k at 0 would run once and then count down past zero.
			if (k != 0)
			{
				do
				{
					s1 += buf[index++] & 0xff;
					s2 += s1;
				}
				while (--k != 0);
			}

			// Reducing once per block instead of per byte still gives the sums modulo BASE.
			// Example: adler 1 and the single byte 'a' (97) give s1 = 98 and s2 = 98, so the
			// result is 0x00620062.
			s1 %= BASE;
			s2 %= BASE;
		}
		
		return (s2 << 16) | s1;
	}
}
