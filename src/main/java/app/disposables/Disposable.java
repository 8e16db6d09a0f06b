package app.disposables;

/**
 * A piece of scheduled or running work that can be cancelled.
 */
public interface Disposable {
    void dispose();
}
