package app.loader;

import app.fetch.DataFetcher;
import app.load.CameraCallback;

/** One attempt to load data: the source key and the fetcher that reads it. */
public final class LoadRequest {
    public final CameraCallback key;
    public final DataFetcher fetcher;

    public LoadRequest(CameraCallback key, DataFetcher fetcher) {
        this.key = key;
        this.fetcher = fetcher;
    }
}
