package app.async;

import java.util.concurrent.CancellationException;

/** A running job that can be cancelled. */
public abstract class ClickListener2 {
    public abstract void cancel(CancellationException cause);
}
