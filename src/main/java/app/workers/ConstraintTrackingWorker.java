package app.workers;

import android.content.Context;

import androidx.activity.d_2;
import androidx.work.WorkerParameters;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import app.futures.SettableResult;

/**
 * Runs the worker named by the input key "androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME"
 * once its constraints hold (androidx.activity.d_2 kind 8) and stops it when they go away; future
 * completes with the delegate's result, a FailureResult or a WorkStoppedException (retry).
 */
public final class ConstraintTrackingWorker {
    public final Context context;
    public final Params params;
    public final WorkerParameters workerParameters;
    public final Object lock = new Object();
    public volatile boolean constraintsUnmet;
    public final SettableResult future = new SettableResult();
    public volatile DelegateWorker delegate;

    public ConstraintTrackingWorker(Context context, WorkerParameters parameters) {
        this.context = context;
        this.workerParameters = parameters;
        this.params = new Params(parameters);
    }

    public SettableResult startWork() {
        params.backgroundExecutor.execute(new d_2(this, 8));
        return future;
    }

    /** Marks the constraints unmet and stops the delegate once they no longer hold. */
    public void onConstraintsChanged(boolean met) {
        if (met) {
            return;
        }
        synchronized (lock) {
            constraintsUnmet = true;
        }
        DelegateWorker delegate = this.delegate;
        if (delegate != null) {
            delegate.stop();
        }
    }

    /** The worker's id, input data, background executor and worker factory. */
    public static final class Params {
        public final UUID id;
        public final InputData inputData;
        public final Executor backgroundExecutor;
        public final PanelStateListener workerFactory = new PanelStateListener();

        Params(WorkerParameters parameters) {
            this.id = parameters.getId();
            this.inputData = new InputData(parameters.getInputData().getKeyValueMap());
            this.backgroundExecutor = parameters.getBackgroundExecutor();
        }
    }

    public static final class InputData {
        public final Map<String, Object> keyValueMap;

        InputData(Map<String, Object> keyValueMap) {
            this.keyValueMap = keyValueMap;
        }
    }
}
