package continuations;

/** A suspended computation: resumeWith() continues it with a value or a kotlin.Result failure. */
public interface Resumable {
    ExecutionContext getContext();

    void resumeWith(Object result);
}
