/*
 * Links a constraint tracker to a worker. The returned job wraps a runnable that re-checks the
 * spec's constraints and hands the single combined result to the worker.
 */
package app.constraints;

import app.async.ClickListener;
import app.async.TrackingJob;
import app.util.WorkSpecRecord;
import app.workers.ConstraintTrackingWorker;

public final class ConstraintsListening {
    private ConstraintsListening() {
    }

    /** Tells the worker, on the dispatcher, whenever its constraints may have changed. */
    public static TrackingJob listen(final ConstraintsTracker tracker, final WorkSpecRecord spec, ClickListener dispatcher, final ConstraintTrackingWorker worker) {
        return new TrackingJob(worker.context, dispatcher, new Runnable() {
            @Override
            public void run() {
                // The whole constraint set is checked again on each run, so the worker learns
                // whether all constraints hold, not which one changed.
                worker.onConstraintsChanged(tracker.areAllConstraintsMet(spec));
            }
        });
    }
}
