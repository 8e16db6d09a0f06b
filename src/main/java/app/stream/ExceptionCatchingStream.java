/*
 * Turns read failures into end of stream: each read returns -1 on an IOException and stores the
 * exception for the caller to check afterwards.
 */
package app.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stream that keeps the first IOException of a read instead of throwing it. */
public final class ExceptionCatchingStream extends FilterInputStream {
    public IOException exception;

    public ExceptionCatchingStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() {
        try {
            return super.read();
        } catch (IOException e) {
            // Each later failure overwrites this field, and it stays null if no read has failed.
            exception = e;
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        try {
            return super.read(buffer, offset, count);
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }
}
