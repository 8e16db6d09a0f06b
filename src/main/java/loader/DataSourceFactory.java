package loader;

import android.content.res.AssetManager;

import source.AssetInputSource;

/** Opens a file of the app's assets. */
public interface DataSourceFactory {
    AssetInputSource openAsset(AssetManager assetManager, String path);
}
