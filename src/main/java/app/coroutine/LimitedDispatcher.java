/*
 * Caps how many tasks run at once on an underlying dispatcher. Each dispatch queues the task and
 * then tries to acquire a worker slot. If it gets one, it takes the first queued task and hands
 * it, wrapped together with this dispatcher, to the underlying dispatcher. runningWorkers counts
 * acquired slots and is changed only while holding lock.
 */
package app.coroutine;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import async.DelaySupport;
import async.Delays;
import async.TaskDispatcher;
import continuations.ExecutionContext;
import scheduling.WorkerDispatcher;

public final class LimitedDispatcher extends TaskDispatcher implements DelaySupport {
    public static final AtomicIntegerFieldUpdater runningWorkersUpdater = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers");
    public final TaskDispatcher dispatcher;
    public final int parallelism;
    public final LockFreeTaskQueue queue;
    public final Object lock;
    private volatile int runningWorkers;

    public LimitedDispatcher(WorkerDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        if (!((Object) dispatcher instanceof DelaySupport)) {
            int unused = Delays.defaultDelay;
        }
        this.queue = new LockFreeTaskQueue();
        this.lock = new Object();
    }

    @Override // async.TaskDispatcher
    public final void dispatch(ExecutionContext context, Runnable block) {
        this.queue.addLast(block);
        // The unlocked read is a quick reject; tryAcquireWorker repeats the check under the lock.
        // For example, with parallelism 2 and two workers running, the task just waits in the
        // queue.
        if (runningWorkersUpdater.get(this) < this.parallelism && tryAcquireWorker()) {
            Runnable task = takeNextTask();
            if (task != null) {
                this.dispatcher.dispatch(this, new com.squareup.picasso.s_2(20, this, task));
            }
        }
    }

    @Override // async.TaskDispatcher
    public final void dispatchYield(ExecutionContext context, Runnable block) {
        this.queue.addLast(block);
        if (runningWorkersUpdater.get(this) < this.parallelism && tryAcquireWorker()) {
            Runnable task = takeNextTask();
            if (task != null) {
                this.dispatcher.dispatchYield(this, new com.squareup.picasso.s_2(20, this, task));
            }
        }
    }

    /**
     * Returns the next task or gives up the caller's slot. If the queue looks empty, the slot is
     * released and the size is rechecked under the lock. A task added in between makes it take the
     * slot back and loop, so that task is not left without a worker.
     */
    public final Runnable takeNextTask() {
        Runnable task;
        while (true) {
            task = (Runnable) this.queue.removeFirstOrNull();
            if (task != null) {
                return task;
            }
            synchronized (this.lock) {
                runningWorkersUpdater.decrementAndGet(this);
                if (this.queue.size() == 0) {
                    return null;
                }
                runningWorkersUpdater.incrementAndGet(this);
            }
        }
    }

    public final boolean tryAcquireWorker() {
        synchronized (this.lock) {
            if (runningWorkersUpdater.get(this) < this.parallelism) {
                runningWorkersUpdater.incrementAndGet(this);
                return true;
            }
            return false;
        }
    }
}
