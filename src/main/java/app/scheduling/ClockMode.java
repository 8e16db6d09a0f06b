package app.scheduling;

import com.squareup.picasso.s_2;

import java.util.concurrent.TimeUnit;

import app.disposables.Disposable;

/**
 * Runs tasks on some thread: each worker from createWorker runs its tasks in order.
 */
public abstract class ClockMode {
    public abstract Scheduler createWorker();

    /** Runs the task on a new worker; disposing the result cancels it. */
    public Disposable scheduleDirect(s_2 runnable, TimeUnit unit) {
        Scheduler worker = createWorker();
        worker.schedule(runnable, unit);
        return worker;
    }
}
