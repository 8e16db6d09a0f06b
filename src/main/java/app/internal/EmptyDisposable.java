package app.internal;

import app.disposables.Disposable;

/**
 * What a refused schedule returns: nothing to cancel.
 */
public enum EmptyDisposable implements Disposable {
    INSTANCE;

    @Override
    public void dispose() {
        // nothing was scheduled, so nothing is cancelled
    }
}
