package fetch;

import android.content.res.AssetManager;
import android.net.Uri;

import source.AssetInputSource;
import source.InputSource;

/**
 * Makes the input sources for content URIs and for assets.
 */
public interface LoaderFactory {
    InputSource openContentStream(Uri uri);

    AssetInputSource openAsset(AssetManager assetManager, String path);
}
