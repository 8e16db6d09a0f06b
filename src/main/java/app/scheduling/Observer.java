/*
 * Callbacks for a subscription handle, each value, completion, and errors.
 */
package app.scheduling;

import app.disposables.Disposable;

public interface Observer {
    void onComplete();

    void onError(Throwable error);

    void onNext(Object value);

    void onSubscribe(Disposable disposable);
}
