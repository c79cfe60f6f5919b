package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A zlib (RFC 1950, or raw deflate with nowrap) decompressing stream; jzlib does the work.
 */
final class DecompressingInputStream extends com.jcraft.jzlib.ZInputStream {

    DecompressingInputStream(InputStream in, boolean nowrap) throws IOException {
        super(in, nowrap);
    }
}
