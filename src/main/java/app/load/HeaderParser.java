package app.load;

import java.io.IOException;
import java.io.InputStream;

import app.pool.BufferPool;

/** Reads a value (such as the orientation) from an image's header. */
public interface HeaderParser {
    int parse(InputStream stream, BufferPool buffers) throws IOException;
}
