package async;

import java.util.ArrayDeque;

/**
 * Per-thread loop of unconfined work: work resumed while the loop runs is queued and drained in
 * order instead of nesting on the stack.
 */
public final class LoopRunner {
    private final ArrayDeque<QueuedTask> unconfinedQueue = new ArrayDeque<>();
    private long useCount;

    /** True while unconfined work runs on this thread. */
    public boolean isUnconfinedLoopActive() {
        return useCount >= (1L << 32);
    }

    public void dispatchUnconfined(QueuedTask task) {
        unconfinedQueue.addLast(task);
    }

    public void incrementUseCount(boolean unconfined) {
        useCount += unconfined ? (1L << 32) : 1L;
    }

    public void decrementUseCount() {
        useCount -= 1L << 32;
    }

    /** Runs one queued task; false when none was queued. */
    public boolean processUnconfinedEvent() {
        QueuedTask task = unconfinedQueue.pollFirst();
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }
}
