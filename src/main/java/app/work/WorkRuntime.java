package app.work;

import android.content.Context;

import androidx.work.impl.WorkManagerImpl;

import app.async.ClickListener;
import app.trackers.ConstraintTrackers;
import app.util.WorkSpecStore;

/**
 * WorkManager's runtime as the constraint plumbing sees it: its database, the device-state
 * trackers and its task executor.
 */
public final class WorkRuntime {
    private static WorkRuntime instance;
    public final Database database;
    public final ConstraintTrackers trackers;
    public final TaskExecutor workTaskExecutor;

    private WorkRuntime(Context context, WorkManagerImpl workManager) {
        database = new Database(new WorkSpecStore(workManager.getWorkDatabase()));
        trackers = new ConstraintTrackers(context);
        workTaskExecutor = new TaskExecutor(new ClickListener(workManager.getWorkTaskExecutor().getBackgroundExecutor()));
    }

    public static synchronized WorkRuntime getInstance(Context context) {
        if (instance == null) {
            instance = new WorkRuntime(context, WorkManagerImpl.getInstance(context));
        }
        return instance;
    }

    public static final class Database {
        private final WorkSpecStore workSpecStore;

        Database(WorkSpecStore workSpecStore) {
            this.workSpecStore = workSpecStore;
        }

        public WorkSpecStore workSpecDao() {
            return workSpecStore;
        }
    }

    public static final class TaskExecutor {
        public final ClickListener taskCoroutineDispatcher;

        TaskExecutor(ClickListener taskCoroutineDispatcher) {
            this.taskCoroutineDispatcher = taskCoroutineDispatcher;
        }
    }
}
