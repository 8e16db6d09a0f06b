package app.engine;

import app.load.DataSource;

/** Which fetched data is written to the disk cache: remote data only, or none. */
public enum CacheStrategy {
    NONE,
    REMOTE;

    public boolean isCacheable(DataSource source) {
        return this == REMOTE && source == DataSource.REMOTE;
    }
}
