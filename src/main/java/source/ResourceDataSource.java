package source;

import fetch.LoaderFactory;

/**
 * Loads content and resource URIs through the factory's fetchers.
 */
public final class ResourceDataSource implements DataSource {
    public final LoaderFactory factory;

    public ResourceDataSource(LoaderFactory factory) {
        this.factory = factory;
    }
}
