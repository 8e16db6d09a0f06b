package app.work;

import app.futures.SettableResult;

/** Owner of a work future; its cancellation is passed on to the futures it started. */
public class FutureHolder {
    public final SettableResult future = new SettableResult();
}
