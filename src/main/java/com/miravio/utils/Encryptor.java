/*
 * Encrypts and decrypts with AES-128. Each public call first derives the key from the password and
 * then runs the block cipher over every whole block from the offset. The S-boxes are built once in
 * the static block and shared by all instances. roundKeys and keyPassword belong to the instance,
 * so calls on one instance share the expanded key.
 */
package com.miravio.utils;

/**
 * AES-128 (FIPS-197) in ECB mode, in place over the 16-byte blocks of a buffer from an offset to
 * its end (a trailing partial block is left as it is). The key is the MD5 digest of the password.
 */
public final class Encryptor {
	private static final byte[] SBOX = new byte[256];
	private static final byte[] INV_SBOX = new byte[256];
	private final int[] roundKeys = new int[44];
	private String keyPassword;

	static {
		int p = 1, q = 1;
		do {
			// Multiplies p by 3 in GF(2^8); p walks through all 255 nonzero bytes before it
			// returns to 1.
			p = p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1b : 0);
			p &= 0xff;
			// These steps divide q by 3, so q stays the multiplicative inverse of p.
			q ^= q << 1;
			q ^= q << 2;
			q ^= q << 4;
			q &= 0xff;
			if ((q & 0x80) != 0) {
				q ^= 0x09;
			}
			// The affine transform of the inverse gives the S-box value of p.
			int x = q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3) ^ rotl8(q, 4) ^ 0x63;
			SBOX[p] = (byte) x;
			INV_SBOX[x] = (byte) p;
		} while (p != 1);
		// Zero has no inverse and p never reaches it, so its entries are set here.
		SBOX[0] = 0x63;
		INV_SBOX[0x63] = 0;
	}

	private static int rotl8(int x, int s) {
		return ((x << s) | (x >> (8 - s))) & 0xff;
	}

	/**
	 * Multiplies in GF(2^8) by shifting and adding, reducing by 0x1b when bit 7 overflows; mul(2,
	 * 0x80) gives 0x1b.
	 */
	private static int mul(int a, int b) {
		int r = 0;
		while (b != 0) {
			if ((b & 1) != 0) {
				r ^= a;
			}
			a = ((a << 1) ^ ((a & 0x80) != 0 ? 0x1b : 0)) & 0xff;
			b >>= 1;
		}
		return r;
	}

	private void setKey(String password) {
		// A repeated password keeps the key that is already expanded.
		if (password.equals(keyPassword)) {
			return;
		}
		Digest digest = new Digest();
		byte[] key = new byte[16];
		// getBytes uses the platform default encoding, so the key for a non-ASCII password depends
		// on that encoding.
		byte[] pwd = password.getBytes();
		digest.update(pwd, 0, pwd.length);
		digest.doFinal(key, 0);
		setKey(key);
		keyPassword = password;
	}

	/** Expands a 16-byte key. */
	void setKey(byte[] key) {
		// Clears the cached password, so the next setKey(String) expands its key again.
		keyPassword = null;
		int rcon = 1;
		// 44 words make 11 round keys; rcon runs 1, 2, 4, ..., 0x80, 0x1b, 0x36.
		for (int i = 0; i < 44; i++) {
			if (i < 4) {
				roundKeys[i] = ((key[4 * i] & 0xff) << 24) | ((key[4 * i + 1] & 0xff) << 16) | ((key[4 * i + 2] & 0xff) << 8) | (key[4 * i + 3] & 0xff);
				continue;
			}
			int t = roundKeys[i - 1];
			if (i % 4 == 0) {
				t = (t << 8) | (t >>> 24);
				t = ((SBOX[t >>> 24] & 0xff) << 24) | ((SBOX[(t >> 16) & 0xff] & 0xff) << 16) | ((SBOX[(t >> 8) & 0xff] & 0xff) << 8) | (SBOX[t & 0xff] & 0xff);
				t ^= rcon << 24;
				rcon = mul(rcon, 2);
			}
			roundKeys[i] = roundKeys[i - 4] ^ t;
		}
	}

	private void addRoundKey(byte[] s, int off, int round) {
		for (int i = 0; i < 16; i++) {
			// Byte i takes word i/4 of the round key, most significant byte first: i = 5 takes
			// bits 23..16 of word round*4 + 1.
			s[off + i] ^= (byte) (roundKeys[round * 4 + (i >> 2)] >>> (24 - ((i & 3) << 3)));
		}
	}

	private static void subShift(byte[] s, int off, byte[] box, int dir) {
		byte[] t = new byte[16];
		for (int i = 0; i < 16; i++) {
			// byte i is row i%4, column i/4; the row r shifts left (dir 1) or right (dir -1) by r
			int r = i & 3, c = i >> 2;
			t[i] = box[s[off + r + (((c + dir * r) & 3) << 2)] & 0xff];
		}
		System.arraycopy(t, 0, s, off, 16);
	}

	private static void mixColumns(byte[] s, int off, int[] m) {
		for (int c = 0; c < 16; c += 4) {
			int a0 = s[off + c] & 0xff, a1 = s[off + c + 1] & 0xff, a2 = s[off + c + 2] & 0xff, a3 = s[off + c + 3] & 0xff;
			s[off + c] = (byte) (mul(a0, m[0]) ^ mul(a1, m[1]) ^ mul(a2, m[2]) ^ mul(a3, m[3]));
			s[off + c + 1] = (byte) (mul(a0, m[3]) ^ mul(a1, m[0]) ^ mul(a2, m[1]) ^ mul(a3, m[2]));
			s[off + c + 2] = (byte) (mul(a0, m[2]) ^ mul(a1, m[3]) ^ mul(a2, m[0]) ^ mul(a3, m[1]));
			s[off + c + 3] = (byte) (mul(a0, m[1]) ^ mul(a1, m[2]) ^ mul(a2, m[3]) ^ mul(a3, m[0]));
		}
	}

	void encryptBlock(byte[] s, int off) {
		addRoundKey(s, off, 0);
		for (int round = 1; round <= 10; round++) {
			subShift(s, off, SBOX, 1);
			if (round < 10) {
				// The last round skips MixColumns.
				mixColumns(s, off, new int[] { 2, 3, 1, 1 });
			}
			addRoundKey(s, off, round);
		}
	}

	void decryptBlock(byte[] s, int off) {
		// Runs the rounds in reverse order with the inverse steps and the inverse matrix 14, 11,
		// 13, 9.
		addRoundKey(s, off, 10);
		for (int round = 9; round >= 0; round--) {
			subShift(s, off, INV_SBOX, -1);
			addRoundKey(s, off, round);
			if (round > 0) {
				mixColumns(s, off, new int[] { 14, 11, 13, 9 });
			}
		}
	}

	public void encrypt(String password, byte[] buf, int offset) {
		setKey(password);
		// Only whole blocks are processed: offset 4 over 40 bytes handles 4..19 and 20..35 and
		// leaves 36..39 unchanged.
		for (int off = offset; off + 16 <= buf.length; off += 16) {
			encryptBlock(buf, off);
		}
	}

	public void decrypt(String password, byte[] buf, int offset) {
		setKey(password);
		for (int off = offset; off + 16 <= buf.length; off += 16) {
			decryptBlock(buf, off);
		}
	}
}
