/*
 * Opens one asset path as a stream and remembers that stream so close can release it later. close
 * does nothing until open has run, and it can be called again safely because it clears the field.
 */
package source;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file from the app's assets.
 */
public final class AssetInputSource implements InputSource {
    public final AssetManager assetManager;
    public final String path;
    public final int kind;
    private InputStream stream;

    public AssetInputSource(AssetManager assetManager, String path, int kind) {
        this.assetManager = assetManager;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public InputStream open() throws IOException {
        // Only the stream from the latest open is remembered, and it is the one close will shut.
        stream = assetManager.open(path);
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
