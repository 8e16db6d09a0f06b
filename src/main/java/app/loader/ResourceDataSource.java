package app.loader;

import android.content.res.Resources;

/** Loads a resource id by handing its android.resource uri to the uri loader. */
public final class ResourceDataSource implements DataSource {
    public final Resources resources;
    public final DataSource uriLoader;

    public ResourceDataSource(Resources resources, DataSource uriLoader) {
        this.resources = resources;
        this.uriLoader = uriLoader;
    }
}
