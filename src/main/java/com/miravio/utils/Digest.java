/*
 * Computes MD5 digests. BlockDigest hands over the input four bytes at a time, and processBlock
 * packs each group into a little-endian word of x. Every sixteenth word runs transform, which
 * folds the 64-byte block into h1..h4 and clears x. processLength places the bit length in
 * x[14..15], and doFinal writes h1..h4 out as 16 bytes and then resets.
 */
package com.miravio.utils;

/**
 * MD5 (RFC 1321) over BlockDigest's 4-byte words; 16 bytes of output.
 */
public final class Digest extends BlockDigest {
  private static final int[] S = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };
  private static final int[] T = new int[64];
  private int h1, h2, h3, h4;
  private int[] x = new int[16];
  private int xOff;

  static {
    for (int i = 0; i < 64; i++) {
      // Each T entry is the integer part of |sin(i+1)| times 2^32; the cast goes through long
      // because the value can exceed the int range, and the low 32 bits are kept.
      T[i] = (int)(long)(Math.abs(Math.sin(i + 1)) * 4294967296.0);
    }
  }

  public Digest() {
    reset();
  }

  public void reset() {
    super.reset();
    h1 = 0x67452301;
    h2 = 0xefcdab89;
    h3 = 0x98badcfe;
    h4 = 0x10325476;
    xOff = 0;
    for (int i = 0; i < x.length; i++) {
      x[i] = 0;
    }
  }

  protected void processBlock(byte[] in, int off) {
    x[xOff++] = (in[off] & 0xff) | ((in[off + 1] & 0xff) << 8) | ((in[off + 2] & 0xff) << 16) | ((in[off + 3] & 0xff) << 24);
    if (xOff == 16) {
      transform();
    }
  }

  protected void processLength(long bitLength) {
    // The length needs words 14 and 15 free, so a block with more words already filled is
    // processed first.
    if (xOff > 14) {
      transform();
    }
    x[14] = (int)bitLength;
    x[15] = (int)(bitLength >>> 32);
  }

  protected void transform() {
    int a = h1, b = h2, c = h3, d = h4;
    for (int i = 0; i < 64; i++) {
      int f, g;
      if (i < 16) {
        f = (b & c) | (~b & d);
        g = i;
      } else if (i < 32) {
        f = (b & d) | (c & ~d);
        g = (5 * i + 1) & 15;
      } else if (i < 48) {
        f = b ^ c ^ d;
        g = (3 * i + 5) & 15;
      } else {
        f = c ^ (b | ~d);
        g = (7 * i) & 15;
      }
      // Picks one of the round's four shifts: i = 17 gives index 4 + 1 = 5, which is a shift of 9.
      int s = S[((i >> 4) << 2) + (i & 3)];
      int t = a + f + T[i] + x[g];
      a = d;
      d = c;
      c = b;
      b = b + ((t << s) | (t >>> (32 - s)));
    }
    h1 += a;
    h2 += b;
    h3 += c;
    h4 += d;
    xOff = 0;
    for (int i = 0; i < x.length; i++) {
      x[i] = 0;
    }
  }

  /** Finishes the digest, writes 16 bytes at off and resets. */
  public int doFinal(byte[] out, int off) {
    finish();
    int[] h = { h1, h2, h3, h4 };
    for (int i = 0; i < 16; i++) {
      // The output is little-endian: byte 5 is bits 15..8 of h2.
      out[off + i] = (byte)(h[i >> 2] >>> ((i & 3) << 3));
    }
    reset();
    return 16;
  }
}
