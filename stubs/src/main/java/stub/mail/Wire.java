/*
 * Stand-in for the mail service's wire layer (not part of the suite): the byte codecs, the
 * request/response framing, the cipher and the zlib stream that unnamed.Transport and
 * unnamed.SyncController use on the client side, written here in plain Java SE from that code.
 */
package stub.mail;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Wire {

	/** Key of the "none" id in ItemKey (localId, remoteId, parentId). */
	static final long NONE = 0xFFFFFFFFL;

	private Wire() {
	}

	// ---- little-endian numbers, as ByteCodec writes them

	static int readInt(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}

	static long readLong(byte[] b, int off) {
		return (readInt(b, off) & 0xFFFFFFFFL) | (long) readInt(b, off + 4) << 32;
	}

	static short readShort(byte[] b, int off) {
		return (short) ((b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8);
	}

	/** A SyncObject string: int char count, then the chars as 16-bit little-endian units. */
	static String readString(byte[] b, int off) {
		int len = readInt(b, off);
		StringBuilder s = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			s.append((char) readShort(b, off + 4 + 2 * i));
		}
		return s.toString();
	}

	static int stringSize(String s) {
		return 4 + 2 * (s == null ? 0 : s.length());
	}

	/** Growable output of little-endian records. */
	static final class Out {
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();

		Out i32(int v) {
			buf.write(v);
			buf.write(v >> 8);
			buf.write(v >> 16);
			buf.write(v >>> 24);
			return this;
		}

		Out i64(long v) {
			i32((int) v);
			return i32((int) (v >>> 32));
		}

		Out i16(int v) {
			buf.write(v);
			buf.write(v >> 8);
			return this;
		}

		Out u8(int v) {
			buf.write(v);
			return this;
		}

		Out str(String s) {
			if (s == null) {
				s = "";
			}
			i32(s.length());
			for (int i = 0; i < s.length(); i++) {
				i16(s.charAt(i));
			}
			return this;
		}

		Out bytes(byte[] b) {
			buf.write(b, 0, b.length);
			return this;
		}

		byte[] toBytes() {
			return buf.toByteArray();
		}
	}

	// ---- header ints of the framing (ByteCodec.writeIntBigEndian): big-endian

	static void writeHeaderInt(byte[] b, int v, int off) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >> 16);
		b[off + 2] = (byte) (v >> 8);
		b[off + 3] = (byte) v;
	}

	// ---- credentials

	/**
	 * ByteCodec.encodeBase64, which Transport applies to the user name and the password before they go
	 * into the header and the digest: two alphabet chars per byte (b / 64, b % 64), at most 100.
	 */
	static byte[] encode(byte[] binary) {
		byte[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
		int n = Math.min(binary.length * 2, 100);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i += 2) {
			out[i] = alphabet[binary[i / 2] / 64];
			out[i + 1] = alphabet[binary[i / 2] % 64];
		}
		return out;
	}

	static byte[] md5(byte[]... parts) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			for (byte[] p : parts) {
				md.update(p);
			}
			return md.digest();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Encryptor: AES-128 ECB in place over the 16-byte blocks from off to the end, key MD5(password). */
	static void crypt(boolean encrypt, String password, byte[] data, int off) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
			c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(md5(password.getBytes()), "AES"));
			int len = (data.length - off) / 16 * 16;
			c.doFinal(data, off, len, data, off);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] deflate(byte[] data) {
		Deflater d = new Deflater();
		d.setInput(data);
		d.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		while (!d.finished()) {
			out.write(chunk, 0, d.deflate(chunk));
		}
		d.end();
		return out.toByteArray();
	}

	static byte[] inflate(byte[] data, int off, int len, int size) throws Exception {
		Inflater inf = new Inflater();
		inf.setInput(data, off, len);
		byte[] out = new byte[size];
		int n = 0;
		while (n < size && !inf.finished()) {
			int r = inf.inflate(out, n, size - n);
			if (r == 0 && (inf.needsInput() || inf.needsDictionary())) {
				break;
			}
			n += r;
		}
		inf.end();
		if (n < size) {
			throw new Exception("short body: " + n + " of " + size);
		}
		return out;
	}

	// ---- framing

	/** A request that Transport.exchange framed, after the digest was checked and the body opened. */
	static final class Request {
		String user;
		byte[] userBytes;
		byte[] randomKey;
		byte[] digest;
		int encryptedStart;
		byte[] raw;
	}

	/**
	 * Splits the header: [0..3] 00 00 01 00, [4] user length, the encoded user, 16 bytes random key,
	 * 16 bytes digest, 4 zero bytes; then the server part: 00 01 01 00, header int (12 + encrypted
	 * length), client version, 1, encrypted length; then the encrypted part (original size, zlib data).
	 */
	static Request parse(byte[] raw) {
		Request r = new Request();
		r.raw = raw;
		int ul = raw[4] & 0xFF;
		r.userBytes = slice(raw, 5, ul);
		r.user = decode(r.userBytes);
		r.randomKey = slice(raw, 5 + ul, 16);
		r.digest = slice(raw, 5 + ul + 16, 16);
		r.encryptedStart = 5 + ul + 32 + 4 + 20;
		return r;
	}

	/** True when the digest is MD5(encoded user, random key, encoded password). */
	static boolean authentic(Request r, String password) {
		return MessageDigest.isEqual(r.digest, md5(r.userBytes, r.randomKey, encode(password.getBytes())));
	}

	/** Decrypts and inflates the body of an authentic request. */
	static byte[] open(Request r, String password) throws Exception {
		byte[] raw = r.raw;
		crypt(false, password, raw, r.encryptedStart);
		int size = readInt(raw, r.encryptedStart);
		return inflate(raw, r.encryptedStart + 4, raw.length - r.encryptedStart - 4, size);
	}

	/**
	 * A data response (readResponse type 1): 8-byte header 00 01 01 00 + header int of the body size,
	 * then the body: 00 01 01 00, operation 0 (compressed), server version 1, client ip 0, encrypted
	 * length, and from offset 20 the encrypted original size and zlib data, padded to 16-byte blocks.
	 */
	static byte[] dataResponse(String password, byte[] message) {
		byte[] z = deflate(message);
		int enc = (z.length + 4 + 16) / 16 * 16;
		byte[] out = new byte[8 + 20 + enc];
		out[1] = 1;
		out[2] = 1;
		writeHeaderInt(out, 20 + enc, 4);
		byte[] body = new Out().u8(0).u8(1).u8(1).u8(0).i32(0).i32(1).i32(0).i32(enc).i32(message.length).bytes(z).toBytes();
		System.arraycopy(body, 0, out, 8, body.length);
		crypt(true, password, out, 8 + 20);
		return out;
	}

	/** A status response (readResponse type 2): code 0 peer connected, 1 peer disconnected, 4 authentication error. */
	static byte[] statusResponse(int code) {
		return new byte[] {0, 2, 1, 0, (byte) code, 0, 0, 0};
	}

	private static byte[] slice(byte[] b, int off, int len) {
		byte[] s = new byte[len];
		System.arraycopy(b, off, s, 0, len);
		return s;
	}

	/** Reverses encode for the user name (pairs of alphabet chars back to bytes). */
	private static String decode(byte[] enc) {
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		StringBuilder s = new StringBuilder();
		for (int i = 0; i + 1 < enc.length; i += 2) {
			s.append((char) (alphabet.indexOf(enc[i]) * 64 + alphabet.indexOf(enc[i + 1])));
		}
		return s.toString();
	}
}
