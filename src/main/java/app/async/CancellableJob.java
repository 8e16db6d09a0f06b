package app.async;

import java.util.concurrent.CancellationException;

/** A running job that can be cancelled. */
public abstract class CancellableJob {
    public abstract void cancel(CancellationException cause);
}
