package app.loader;

/** Wraps loaded bytes in the buffer type a decoder reads. */
public interface ByteConverter {
    Object wrapBytes(byte[] bytes);

    Class getBufferType();
}
