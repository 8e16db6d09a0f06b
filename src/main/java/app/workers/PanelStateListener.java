package app.workers;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

/**
 * Makes the worker a ConstraintTrackingWorker delegates to, through WorkManager's default factory.
 */
public final class PanelStateListener {
    /** The worker of the given class, or null when it cannot be made. */
    public static DelegateWorker createWorker(Context context, String className, WorkerParameters params) {
        ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(context, className, params);
        return worker == null ? null : new DelegateWorker(worker);
    }
}
