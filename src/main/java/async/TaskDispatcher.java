package async;

import continuations.ExecutionContext;

/** Decides on which thread resumed work runs. */
public abstract class TaskDispatcher implements ExecutionContext {
    /** False when the work may run at once on the calling thread. */
    public boolean isDispatchNeeded() {
        return true;
    }

    public abstract void dispatch(ExecutionContext context, Runnable block);

    /** Like dispatch, for work that yields its thread to others first. */
    public void dispatchYield(ExecutionContext context, Runnable block) {
        dispatch(context, block);
    }
}
