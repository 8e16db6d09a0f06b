package app.pool;

import java.util.ArrayDeque;

/** Byte buffers for header parsing, handed out and taken back. */
public final class BufferPool {
    private final ArrayDeque<byte[]> buffers = new ArrayDeque<>();

    public synchronized byte[] get(int size) {
        byte[] buffer = buffers.poll();
        return buffer != null && buffer.length >= size ? buffer : new byte[size];
    }

    public synchronized void put(byte[] buffer) {
        buffers.push(buffer);
    }
}
