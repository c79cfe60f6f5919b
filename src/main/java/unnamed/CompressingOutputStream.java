package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A zlib (RFC 1950, or raw deflate with nowrap) compressing stream; jzlib does the work.
 */
final class CompressingOutputStream extends com.jcraft.jzlib.ZOutputStream {

    CompressingOutputStream(OutputStream out, int level, boolean nowrap) throws IOException {
        super(out, level, nowrap);
    }
}
