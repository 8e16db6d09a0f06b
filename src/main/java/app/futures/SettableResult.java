package app.futures;

import futures.ResultFuture;

/**
 * Future completed once by set() or cancel(); value holds the result, a CancelledFuture, or null
 * while pending. Listeners run on their executors once it completes.
 */
public class SettableResult extends ResultFuture implements ListenableResult<Object> {
    public boolean set(Object result) {
        return complete(result);
    }
}
