package app.workers;

import androidx.work.ListenableWorker;

import app.futures.ListenableResult;
import app.futures.SettableResult;

/**
 * A WorkManager worker run on behalf of ConstraintTrackingWorker.
 */
public final class DelegateWorker {
    public final ListenableWorker worker;

    public DelegateWorker(ListenableWorker worker) {
        this.worker = worker;
    }

    /** Starts the worker; the result completes with its outcome. */
    public ListenableResult<Object> startWork() {
        SettableResult result = new SettableResult();
        result.setFuture(worker.startWork());
        return result;
    }

    /** Stops the delegate, as WorkManager does when its constraints go away. */
    public void stop() {
        worker.stop();
    }
}
