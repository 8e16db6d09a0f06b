package app.fetch;

/** Told when a fetcher has its data, or failed. */
public interface DataCallback {
    void onDataReady(Object data);

    void reportError(Exception error);
}
