/*
 * Thread factory for executors. Each thread is a daemon named by the factory's kind and a running
 * count, and lowers its own priority to background before running its task.
 */
package threading;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the background worker threads of an executor, at background priority.
 */
public final class WorkerThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();
    public final int kind;

    public WorkerThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(() -> {
            // Done inside the new thread, because Process.setThreadPriority with no thread id acts
            // on the calling thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, "worker-" + kind + "-" + count.incrementAndGet());
        // Daemon threads do not keep the process's JVM alive on exit.
        thread.setDaemon(true);
        return thread;
    }
}
