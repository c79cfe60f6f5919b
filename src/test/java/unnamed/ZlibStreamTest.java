package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.junit.Test;

public class ZlibStreamTest {
    @Test
    public void streamsSpeakZlibBothWays() throws Exception {
        byte[] text = "Subject: hello\r\n\r\nhello hello hello hello".getBytes();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        CompressingOutputStream out = new CompressingOutputStream(zipped, -1, false);
        out.write(text);
        out.close();
        Inflater inflater = new Inflater();
        inflater.setInput(zipped.toByteArray());
        byte[] inflated = new byte[text.length];
        inflater.inflate(inflated);
        assertArrayEquals(text, inflated);

        Deflater deflater = new Deflater();
        deflater.setInput(text);
        deflater.finish();
        byte[] deflated = new byte[200];
        int n = deflater.deflate(deflated);
        DecompressingInputStream in = new DecompressingInputStream(new ByteArrayInputStream(deflated, 0, n), false);
        byte[] read = new byte[text.length];
        int total = 0;
        while (total < read.length) {
            total += in.read(read, total, read.length - total);
        }
        assertArrayEquals(text, read);
    }
}
