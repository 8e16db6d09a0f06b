package callback;

/**
 * Told how a piece of background work ended.
 */
public interface ResultCallback {
    void onError();

    void onComplete();
}
