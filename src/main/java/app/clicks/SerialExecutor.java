/*
 * Runs submitted tasks one at a time, in submission order, on a delegate executor. Each task is
 * wrapped in a DispatchRunnable whose run calls scheduleNext when it finishes. active holds the
 * task in flight and queue the waiting ones, both guarded by lock. A new task starts immediately
 * only when nothing is active.
 */
package app.clicks;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.executor.TaskExecutor;

import util.StringUtils;

public final class SerialExecutor implements Executor {

    public final Object lock = new Object();
    public final ArrayDeque queue = new ArrayDeque();
    public final Executor delegate;
    public Runnable active;
    /**
     * The shown constructor sets mode to 0, which routes through enqueue and the type-0 wrapper;
     * other values use the type-6 wrapper.
     */
    public final int mode;

    public SerialExecutor(TaskExecutor executor) {
        this.mode = 0;
        this.delegate = executor;
    }

    private void enqueue(Runnable r) {
        synchronized (this.lock) {
            this.queue.add(new DispatchRunnable(0, this, r));
            if (this.active == null) {
                scheduleNext();
            }
        }
    }

    /**
     * Sets active to the polled task, or to null when the queue is empty, so the next execute
     * starts its task immediately.
     */
    private void runNext() {
        synchronized (this.lock) {
            Runnable poll = (Runnable) this.queue.poll();
            this.active = poll;
            if (poll != null) {
                this.delegate.execute(poll);
            }
        }
    }

    public final void scheduleNext() {
        switch (this.mode) {
            case 0:
                runNext();
                return;
            default:
                synchronized (this.lock) {
                    Runnable poll = (Runnable) this.queue.poll();
                    this.active = poll;
                    if (poll != null) {
                        this.delegate.execute(poll);
                    }
                }
                return;
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                enqueue(runnable);
                return;
            default:
                StringUtils.checkNotNullParameter(runnable, "command");
                synchronized (this.lock) {
                    this.queue.offer(new DispatchRunnable(this, runnable));
                    if (this.active == null) {
                        scheduleNext();
                    }
                }
                return;
        }
    }
}
