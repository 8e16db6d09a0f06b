package app.concurrent;

import app.futures.SettableResult;

/** A SettableResult that can also complete with an exception. */
public final class SettableFuture extends SettableResult {
    public boolean setException(Throwable error) {
        return set(error);
    }
}
