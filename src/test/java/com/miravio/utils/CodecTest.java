package com.miravio.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class CodecTest {
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static byte[] md5(String text) {
        Digest digest = new Digest();
        byte[] out = new byte[16];
        byte[] in = text.getBytes();
        digest.update(in, 0, in.length);
        digest.doFinal(out, 0);
        return out;
    }

    @Test
    public void digestIsMd5() {
        assertArrayEquals(hex("d41d8cd98f00b204e9800998ecf8427e"), md5(""));
        assertArrayEquals(hex("900150983cd24fb0d6963f7d28e17f72"), md5("abc"));
        assertArrayEquals(hex("57edf4a22be3c955ac49da2e2107b67a"),
                md5("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
    }
}
