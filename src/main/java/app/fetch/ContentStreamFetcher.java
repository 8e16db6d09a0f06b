/*
 * Opens a new stream for a fixed uri through the given content resolver each time open() is
 * called.
 */
package app.fetch;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

/** Opens a content uri through the content resolver. */
public final class ContentStreamFetcher implements StreamFetcher {
    public final ContentResolver resolver;
    public final Uri uri;
    public final int kind;

    public ContentStreamFetcher(ContentResolver resolver, Uri uri, int kind) {
        this.resolver = resolver;
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public InputStream open() throws FileNotFoundException {
        InputStream stream = resolver.openInputStream(uri);
        // The resolver can return null. Turning that into FileNotFoundException means callers
        // always get either a stream or an exception.
        if (stream == null) {
            throw new FileNotFoundException("No content at " + uri);
        }
        return stream;
    }
}
