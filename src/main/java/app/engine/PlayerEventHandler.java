package app.engine;

import app.fetch.DataFetcher;
import app.load.CameraCallback;
import app.load.DataSource;
import app.loader.LoadRequest;

/**
 * Runs the load requests of one key in turn and reports to its callback; results of a request
 * that is no longer active are dropped.
 */
public final class PlayerEventHandler {
    public final Helper helper;
    public final Callback callback;
    public final CacheKey originalKey;
    public volatile LoadRequest activeRequest;
    public Object pendingData;

    public PlayerEventHandler(Helper helper, Callback callback, CacheKey originalKey) {
        this.helper = helper;
        this.callback = callback;
        this.originalKey = originalKey;
    }

    public static final class Helper {
        public final CacheStrategy cacheStrategy;

        public Helper(CacheStrategy cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
        }
    }

    /** Told when fetched data is to be cached first, is ready, or failed. */
    public interface Callback {
        void reschedule();

        void onFetchReady(CameraCallback key, Object data, DataFetcher fetcher, DataSource source, CacheKey originalKey);

        void onFetchFailed(CacheKey key, Exception error, DataFetcher fetcher, DataSource source);
    }
}
