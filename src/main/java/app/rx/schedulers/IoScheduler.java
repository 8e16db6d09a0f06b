package app.rx.schedulers;

import java.util.concurrent.Executors;

import app.executors.ExecutorWorker;
import app.scheduling.ClockMode;
import app.scheduling.Scheduler;

/**
 * Runs blocking work (network, files) off the main thread: each worker has a thread of its own,
 * which ends when the worker is disposed.
 */
public final class IoScheduler extends ClockMode {
    public static final IoScheduler instance = new IoScheduler();

    private IoScheduler() {
    }

    @Override
    public Scheduler createWorker() {
        return new ExecutorWorker(Executors.newSingleThreadExecutor());
    }
}
