package stream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import arrays.ByteArrayPool;

/**
 * A buffered stream whose buffer comes from a pool and goes back to it on release.
 */
public final class RecyclableInputStream extends BufferedInputStream {
    private final ByteArrayPool pool;

    public RecyclableInputStream(InputStream in, ByteArrayPool pool) {
        super(in, 1);
        this.pool = pool;
        this.buf = (byte[]) pool.get(65536, byte[].class);
    }

    @Override
    public synchronized void reset() {
        try {
            super.reset();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot rewind: mark exceeded", e);
        }
    }

    /**
     * Hands the buffer back to the pool; the stream cannot be read afterwards.
     */
    public synchronized void release() {
        if (buf != null) {
            pool.put(buf);
            buf = null;
        }
    }
}
