package source;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the bytes of one piece of data; close releases what open took.
 */
public interface InputSource {
    InputStream open() throws IOException;

    void close();
}
