package unnamed;

/**
 * Computes Adler-32 checksums.
 */
final class Adler32Checksum
{
	private static final int BASE = 65521;

	private static final int NMAX = 5552;

	/**
	 * Updates the running checksum theAdler with len bytes of buf starting at index.
	 * Returns 1 if buf is null.
	 */
	static long update(long theAdler, byte[] buf, int index, int len)
	{
		if (buf == null)
		{
			return 1L;
		}

		long s1 = theAdler & 0xffff;
		long s2 = (theAdler >> 16) & 0xffff;
		int k;

		while (len > 0)
		{
			k = len < NMAX ? len : NMAX;
			len -= k;

			// sixteen bytes per pass, unrolled
			while (k >= 16)
			{
				long s1AfterUpdate = s1 + (buf[index++] & 0xff);
				long s2AfterS1Update = s2 + s1AfterUpdate;

				long s1After = s1AfterUpdate + (buf[index++] & 0xff);
				long s2After = s2AfterS1Update + s1After;

				{
					long s1AfterMod = s1After + (buf[index++] & 0xff);
					long s2AfterMod = s2After + s1AfterMod;
					{
						long s1AfterThird = s1AfterMod + (buf[index++] & 0xff);
						long s2AfterThird = s2AfterMod + s1AfterThird;
						{
							long s1AfterFourth = s1AfterThird + (buf[index++] & 0xff);
							long s2AfterFourth = s2AfterThird + s1AfterFourth;
							{
								long s1AfterFifth = s1AfterFourth + (buf[index++] & 0xff);
								long s2AfterFifth = s2AfterFourth + s1AfterFifth;
								{
									long s1AfterSixth = s1AfterFifth + (buf[index++] & 0xff);
									long s2AfterSixth = s2AfterFifth + s1AfterSixth;
									{
										long s1AfterSeventh = s1AfterSixth + (buf[index++] & 0xff);
										long s2AfterSeventh = s2AfterSixth + s1AfterSeventh;
										{
											long s1AfterEigth = s1AfterSeventh + (buf[index++] & 0xff);
											long s2AfterEigth = s2AfterSeventh + s1AfterEigth;
											{
												long s1AfterNineth = s1AfterEigth + (buf[index++] & 0xff);
												long s2AfterNineth = s2AfterEigth + s1AfterNineth;
												{
													long s1AfterTenth = s1AfterNineth + (buf[index++] & 0xff);
													long s2AfterTenth = s2AfterNineth + s1AfterTenth;
													{
														long s1AfterEleventh = s1AfterTenth + (buf[index++] & 0xff);
														long s2AfterEleventh = s2AfterTenth + s1AfterEleventh;
														{
															long s1AfterTwelwe = s1AfterEleventh + (buf[index++] & 0xff);
															long s2AfterTwelwe = s2AfterEleventh + s1AfterTwelwe;
															{
																long s1AfterThirdTeen = s1AfterTwelwe + (buf[index++] & 0xff);
																long s2AfterThirdTeen = s2AfterTwelwe + s1AfterThirdTeen;
																{
																	long s1AfterFourteen = s1AfterThirdTeen + (buf[index++] & 0xff);
																	long s2AfterForteen = s2AfterThirdTeen + s1AfterFourteen;
																	{
																		s1 = s1AfterFourteen + (buf[index++] & 0xff);
																		s2 = s2AfterForteen + s1;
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

			if (k != 0)
			{
				do
				{
					s1 += buf[index++] & 0xff;
					s2 += s1;
				}
				while (--k != 0);
			}

			s1 %= BASE;
			s2 %= BASE;
		}
		
		return (s2 << 16) | s1;
	}
}
