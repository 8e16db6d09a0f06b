/*
 * Wraps a task posted to a Handler so it can be cancelled, and so anything it throws goes to
 * CollectionBase.handleError instead of out of the Handler's dispatch. dispose removes only posts
 * of this wrapper that are still pending.
 */
package app.rx.main;

import android.os.Handler;

import app.disposables.Disposable;

import app.common.CollectionBase;

public final class ScheduledRunnable implements Runnable, Disposable {

    public final Handler handler;
    public final Runnable runnable;

    public ScheduledRunnable(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void dispose() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Throwable t) {
            CollectionBase.handleError(t);
        }
    }
}
