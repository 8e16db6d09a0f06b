/*
 * Wraps an action so that it runs once on a worker and then releases that worker. run records the
 * executing thread, runs the action, reports and rethrows any throwable, and disposes in a finally
 * block. dispose uses the recorded thread to choose between shutting down an ExecutorWorker's
 * executor and disposing the worker.
 */
package app.scheduling;

import app.common.CollectionBase;
import app.disposables.Disposable;
import app.executors.ExecutorWorker;

import com.squareup.picasso.s_2;

public final class ScheduledRunnable implements Disposable, Runnable {
    public final Runnable action;
    public final Scheduler worker;
    /**
     * Set only while run executes, and null otherwise.
     */
    public Thread runner;

    public ScheduledRunnable(s_2 action, Scheduler scheduler) {
        this.action = action;
        this.worker = scheduler;
    }

    @Override
    public void dispose() {
        // Disposing from the running thread shuts the executor down instead of interrupting it
        if (runner == Thread.currentThread()) {
            Scheduler scheduler = worker;
            if (scheduler instanceof ExecutorWorker) {
                ExecutorWorker executorWorker = (ExecutorWorker) scheduler;
                if (!executorWorker.disposed) {
                    executorWorker.disposed = true;
                    executorWorker.executor.shutdown();
                    return;
                }
                return;
            }
        }
        worker.dispose();
    }

    @Override
    public void run() {
        runner = Thread.currentThread();
        try {
            action.run();
        } catch (Throwable error) {
            CollectionBase.handleError(error);
            throw error;
        } finally {
            // dispose runs before runner is cleared, so it still sees the current thread and takes
            // the executor-shutdown path for an ExecutorWorker.
            dispose();
            runner = null;
        }
    }
}
