/*
 * Schedules work on one executor service. Each runnable is submitted and handed back as a
 * disposable that cancels its future. Disposing the worker shuts the service down for good.
 */
package app.executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import app.disposables.Disposable;
import app.internal.EmptyDisposable;
import app.scheduling.Scheduler;

/**
 * Runs its tasks on an executor; once disposed it takes no more tasks and the executor stops.
 */
public final class ExecutorWorker extends Scheduler {
    public final ExecutorService executor;
    public volatile boolean disposed;

    public ExecutorWorker(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public Disposable schedule(Runnable runnable, TimeUnit timeUnit) {
        // Checked first so that nothing is submitted after disposal.
        if (disposed) {
            return EmptyDisposable.INSTANCE;
        }
        final Future<?> future;
        try {
            future = executor.submit(runnable);
        } catch (RejectedExecutionException e) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            throw e;
        }
        return new Disposable() {
            @Override
            public void dispose() {
                // Cancels with interruption, so a task that is already running gets interrupted,
                // not just dequeued.
                future.cancel(true);
            }
        };
    }

    @Override
    public void dispose() {
        // Only the first call shuts the service down.
        if (!disposed) {
            disposed = true;
            executor.shutdownNow();
        }
    }
}
