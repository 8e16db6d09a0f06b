package app.rx.main;

import android.os.Handler;
import android.os.Message;

import app.disposables.Disposable;
import app.internal.EmptyDisposable;
import app.scheduling.Scheduler;

import java.util.concurrent.TimeUnit;

/**
 * Posts tasks to the handler's thread; dispose cancels every pending task this worker posted.
 */
public final class HandlerWorker extends Scheduler {

    public final Handler handler;
    public final boolean async;
    public volatile boolean disposed;

    public HandlerWorker(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Disposable schedule(Runnable run, TimeUnit unit) {
        if (run == null) {
            throw new NullPointerException("run == null");
        }
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }

        if (disposed) {
            return EmptyDisposable.INSTANCE;
        }

        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

        Message message = Message.obtain(handler, scheduled);
        // The token lets dispose remove all of this worker's messages in one call.
        message.obj = this; // Used as token for batch disposal of this worker's runnables.

        if (async) {
            message.setAsynchronous(true);
        }

        // The delay is always zero, so the task runs on a later turn of the looper, never inline.
        handler.sendMessageDelayed(message, unit.toMillis(0L));

        // Re-check disposed state for removing in case we were racing a call to dispose().
        if (disposed) {
            handler.removeCallbacks(scheduled);
            return EmptyDisposable.INSTANCE;
        }

        return scheduled;
    }

    @Override
    public void dispose() {
        // The flag is set before removal so that a schedule call racing with dispose sees it on
        // its re-check.
        disposed = true;

        // Remove all Messages/callbacks that are using this Worker as a token.
        handler.removeCallbacksAndMessages(this);
    }
}
