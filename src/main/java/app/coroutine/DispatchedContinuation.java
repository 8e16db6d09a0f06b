/*
 * Wraps a continuation so that resuming it goes through a TaskDispatcher. resumeWith first turns a
 * failed result into a FailedState. It then stores that state and dispatches this object, or
 * queues it on the thread's unconfined loop, or resumes the wrapped continuation directly with its
 * thread-context elements installed. A stored state waits in the result field until takeState
 * hands it out.
 */
package app.coroutine;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import async.BitmapRounder;
import async.CompletedWithHandler;
import async.FailedState;
import async.LoopRunner;
import async.QueuedTask;
import async.TaskDispatcher;
import async.ThreadLoops;
import util.StringUtils;
import continuations.ExecutionContext;
import continuations.Resumable;
import frames.FrameContinuation;
import frames.StackFrame;
import results.ResultUtils;

import org.jetbrains.annotations.Nullable;

public final class DispatchedContinuation extends QueuedTask implements StackFrame, Resumable {
    public static final AtomicReferenceFieldUpdater reusableContinuationUpdater = AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation.class, Object.class, "_reusableCancellableContinuation");
    @Nullable
    private volatile Object _reusableCancellableContinuation;
    public final TaskDispatcher dispatcher;
    public final Resumable continuation;
    public final Object countOrElement;
    /**
     * Holds the state waiting to run after a dispatch, or UNDEFINED when nothing is pending.
     */
    public Object result;

    public DispatchedContinuation(TaskDispatcher dispatcher, FrameContinuation continuation) {
        // Starts with mode -1; resumeWith sets mode 0 before each dispatch or queueing.
        super(-1);
        this.dispatcher = dispatcher;
        this.continuation = continuation;
        this.result = RouteDialogListener.UNDEFINED;
        ExecutionContext ctx = continuation.context;
        StringUtils.requireNonNull(ctx);
        // Thread-context elements are computed once here and installed around each direct resume.
        this.countOrElement = RouteDialogListener.threadContextElements(ctx);
    }

    @Override // frames.StackFrame
    public final StackFrame getCallerFrame() {
        Resumable cont = this.continuation;
        if (cont instanceof StackFrame) {
            return (StackFrame) cont;
        }
        return null;
    }

    @Override // continuations.Resumable
    public final ExecutionContext getContext() {
        return this.continuation.getContext();
    }

    @Override // async.QueuedTask
    public final Resumable getDelegate() {
        return this;
    }

    @Override // async.QueuedTask
    public final Object takeState() {
        // Resetting to UNDEFINED means each stored state is handed out only once.
        Object obj = this.result;
        this.result = RouteDialogListener.UNDEFINED;
        return obj;
    }

    @Override // continuations.Resumable
    public final void resumeWith(Object result) {
        Resumable cont = this.continuation;
        ExecutionContext ctx = cont.getContext();
        Throwable exception = ResultUtils.exceptionOrNull(result);
        Object state;
        if (exception == null) {
            state = result;
        } else {
            state = new FailedState(false, exception);
        }
        // The dispatcher wants the work run elsewhere, so the state is stored and this object is
        // queued to run later instead of now.
        if (this.dispatcher.isDispatchNeeded()) {
            this.result = state;
            this.mode = 0;
            this.dispatcher.dispatch(ctx, this);
            return;
        }
        LoopRunner eventLoop = ThreadLoops.current();
        // Unconfined work is already running on this thread, so the state is queued on that loop
        // rather than resumed in place.
        if (eventLoop.isUnconfinedLoopActive()) {
            this.result = state;
            this.mode = 0;
            eventLoop.dispatchUnconfined(this);
            return;
        }
        // On the direct path the use count is raised for the whole resume and lowered on both
        // exits below. The raw result, not the wrapped state, goes to the continuation.
        eventLoop.incrementUseCount(true);
        try {
            ExecutionContext ctx2 = cont.getContext();
            // The previous context is restored in finally, so it is back in place even if the
            // continuation throws.
            Object oldState = RouteDialogListener.updateThreadContext(ctx2, this.countOrElement);
            try {
                cont.resumeWith(result);
            } finally {
                RouteDialogListener.restoreThreadContext(ctx2, oldState);
            }
            // Drains the unconfined events queued while the continuation ran.
            while (eventLoop.processUnconfinedEvent()) {
            }
        } catch (Throwable t) {
            try {
                handleFatalException(t, null);
            } catch (Throwable fatal) {
                eventLoop.decrementUseCount();
                throw fatal;
            }
        }
        eventLoop.decrementUseCount();
    }

    @Override // async.QueuedTask
    public final void cancelCompletedResult(Object takenState, CancellationException cause) {
        // Only states carrying a cancellation handler react; that handler receives the cause.
        if (takenState instanceof CompletedWithHandler) {
            ((CompletedWithHandler) takenState).onCancellation.invoke(cause);
        }
    }

    public final String toString() {
        return "DispatchedContinuation[" + this.dispatcher + ", " + BitmapRounder.toDebugString(this.continuation) + ']';
    }
}
