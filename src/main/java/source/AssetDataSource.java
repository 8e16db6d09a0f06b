/*
 * Bundles the asset manager with the loader factory, so code holding this DataSource can read
 * asset paths through one object.
 */
package source;

import android.content.res.AssetManager;

import fetch.LoaderFactory;

/**
 * Loads asset paths through the factory's asset fetchers.
 */
public final class AssetDataSource implements DataSource {
    public final AssetManager assetManager;
    public final LoaderFactory factory;

    public AssetDataSource(AssetManager assetManager, LoaderFactory factory) {
        this.assetManager = assetManager;
        this.factory = factory;
    }
}
