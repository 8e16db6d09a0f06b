package app.fetch;

import java.io.IOException;
import java.io.InputStream;

/** Opens one stream of data. */
public interface StreamFetcher {
    InputStream open() throws IOException;
}
