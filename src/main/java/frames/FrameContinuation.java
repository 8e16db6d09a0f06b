/*
 * Base for resumable computations: it stores the execution context given at construction and
 * returns that same object from getContext.
 */
package frames;

import continuations.ExecutionContext;
import continuations.Resumable;

/** A suspended computation bound to its context. */
public abstract class FrameContinuation implements Resumable {
    public final ExecutionContext context;

    protected FrameContinuation(ExecutionContext context) {
        this.context = context;
    }

    @Override
    public ExecutionContext getContext() {
        return context;
    }
}
