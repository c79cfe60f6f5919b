package com.miravio.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteCodecTest {
    @Test
    public void credentialWithAnAccentedLetterIsEncodedAsTransportSendsIt() throws Exception {
        // Two alphabet chars per byte: 'a' (97) is 1, 33; 'é' (233) is 3, 41.
        assertEquals("BhDp", new String(ByteCodec.encodeBase64("aé".getBytes("ISO-8859-1"))));
    }
}
