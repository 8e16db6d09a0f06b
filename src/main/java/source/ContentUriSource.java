/*
 * Opens a content URI through the resolver and keeps the stream for close. close swallows errors
 * and clears the field, so a second close does nothing.
 */
package source;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a content URI through the content resolver.
 */
public final class ContentUriSource implements InputSource {
    public final ContentResolver resolver;
    public final Uri uri;
    public final int kind;
    private InputStream stream;

    public ContentUriSource(ContentResolver resolver, Uri uri, int kind) {
        this.resolver = resolver;
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public InputStream open() throws IOException {
        stream = resolver.openInputStream(uri);
        // The resolver can return null, for example when its provider has crashed; turning that
        // into FileNotFoundException means open never returns null.
        if (stream == null) {
            throw new FileNotFoundException("No stream for " + uri);
        }
        return stream;
    }

    @Override
    public void close() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
            stream = null;
        }
    }
}
