package constraints;

import androidx.work.ListenableWorker;

import futures.ResultFuture;

/**
 * A worker that runs once its constraints allow, and the future that tells whether it was
 * cancelled before that.
 */
public final class ConstraintHolder {
    public final ResultFuture future = new ResultFuture();
    public final ListenableWorker worker;

    public ConstraintHolder(ListenableWorker worker) {
        this.worker = worker;
    }
}
