package app.decoding;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Buffered stream whose mark can be widened to its whole buffer, so a decoder can rewind after
 * reading a header of unknown length.
 */
public final class CustomHolderUiUpdater extends BufferedInputStream {
    public volatile byte[] buffer;
    public int markLimit;

    public CustomHolderUiUpdater(InputStream in, int size) {
        super(in, size);
        this.buffer = buf;
    }

    @Override
    public synchronized void mark(int readLimit) {
        markLimit = Math.max(markLimit, readLimit);
        super.mark(markLimit);
    }
}
