package app.worklog;

/**
 * Log tag of the worker that waits for its delegate's constraints.
 */
public final class WorkLogTags {
    public static final String TAG = "ConstraintTrkngWrkr";

    private WorkLogTags() {
    }
}
