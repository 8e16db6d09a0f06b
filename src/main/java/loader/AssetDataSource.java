package loader;

import android.content.res.AssetManager;

/** Loads files of the app's assets through the factory that opens them. */
public final class AssetDataSource implements SourceLoader {
    public final AssetManager assetManager;
    public final DataSourceFactory factory;

    public AssetDataSource(AssetManager assetManager, DataSourceFactory factory) {
        this.assetManager = assetManager;
        this.factory = factory;
    }
}
