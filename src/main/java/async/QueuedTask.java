package async;

import java.util.concurrent.CancellationException;

import app.coroutine.DispatchedContinuation;
import continuations.Resumable;
import kotlin.ResultKt;

/**
 * Work that resumes a computation with the state it holds; mode tells how it was dispatched.
 */
public abstract class QueuedTask implements Runnable {
    public int mode;

    protected QueuedTask(int mode) {
        this.mode = mode;
    }

    public abstract Resumable getDelegate();

    public abstract Object takeState();

    /** Called with a state that is dropped because the computation was cancelled. */
    public void cancelCompletedResult(Object takenState, CancellationException cause) {
    }

    @Override
    public void run() {
        Object state = takeState();
        Resumable delegate = getDelegate();
        if (delegate instanceof DispatchedContinuation) {
            delegate = ((DispatchedContinuation) delegate).continuation;
        }
        try {
            delegate.resumeWith(state instanceof FailedState ? ResultKt.createFailure(((FailedState) state).cause) : state);
        } catch (Throwable t) {
            handleFatalException(t, null);
        }
    }

    /** A failure of the machinery itself, not of the computation: rethrown to the thread. */
    public final void handleFatalException(Throwable exception, Throwable finallyException) {
        if (exception == null && finallyException == null) {
            return;
        }
        Throwable cause = exception != null ? exception : finallyException;
        if (exception != null && finallyException != null) {
            exception.addSuppressed(finallyException);
        }
        throw new IllegalStateException("Fatal exception in " + getClass().getName(), cause);
    }
}
