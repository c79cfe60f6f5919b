/*
 * Stand-in for the mail service's resource files (not part of the suite): packs the bundle
 * sources under stub/mail/res/ (*.bundle, text) into the binary bundle format that
 * unnamed.Bundle.load reads from the record store ResourceDownloader fills:
 * big-endian, int entry count, then per entry byte kind, UTF name and
 * 0 image: int length + PNG bytes; 1 theme: int n + n x (UTF key, UTF value);
 * 2 strings: UTF lang, int n + n x (UTF key, UTF value).
 * Source lines: "image <id> <w>x<h> <rrggbb>" (a blank placeholder PNG of that size, opaque in
 * that one colour), "theme <name>" or
 * "strings <l10nId> <lang>" followed by "key=value" lines; "#" starts a comment.
 */
package stub.mail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

final class Bundles {

	private Bundles() {
	}

	static byte[] pack(List<String> source) throws Exception {
		List<byte[]> entries = new ArrayList<byte[]>();
		ByteArrayOutputStream entry = null;
		DataOutputStream out = null;
		List<String[]> pairs = null;
		for (String line : source) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\s+");
			if (f[0].equals("image") || f[0].equals("theme") || f[0].equals("strings")) {
				close(entries, entry, out, pairs);
				entry = new ByteArrayOutputStream();
				out = new DataOutputStream(entry);
				pairs = null;
				if (f[0].equals("image")) {
					String[] wh = f[2].split("x");
					byte[] png = png(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), Integer.parseInt(f[3], 16));
					out.writeByte(0);
					out.writeUTF(f[1]);
					out.writeInt(png.length);
					out.write(png);
				} else {
					out.writeByte(f[0].equals("theme") ? 1 : 2);
					out.writeUTF(f[1]);
					if (f[0].equals("strings")) {
						out.writeUTF(f[2]);
					}
					pairs = new ArrayList<String[]>();
				}
			} else {
				int eq = line.indexOf('=');
				pairs.add(new String[] {line.substring(0, eq).trim(), line.substring(eq + 1).trim()});
			}
		}
		close(entries, entry, out, pairs);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(all);
		o.writeInt(entries.size());
		for (byte[] e : entries) {
			o.write(e);
		}
		o.close();
		return all.toByteArray();
	}

	private static void close(List<byte[]> entries, ByteArrayOutputStream entry, DataOutputStream out, List<String[]> pairs) throws Exception {
		if (entry == null) {
			return;
		}
		if (pairs != null) {
			out.writeInt(pairs.size());
			for (String[] p : pairs) {
				out.writeUTF(p[0]);
				out.writeUTF(p[1]);
			}
		}
		out.close();
		entries.add(entry.toByteArray());
	}

	/** A blank RGB PNG of w x h pixels, all of the colour rgb. */
	static byte[] png(int w, int h, int rgb) throws Exception {
		byte[] raw = new byte[(w * 3 + 1) * h];
		int i = 0;
		for (int y = 0; y < h; y++) {
			raw[i++] = 0; // filter: none
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] {8, 2, 0, 0, 0});
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", Wire.deflate(raw));
		chunk(out, "IEND", new byte[0]);
		return buf.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
