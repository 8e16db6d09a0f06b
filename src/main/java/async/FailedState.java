package async;

/** State of a computation that ended with an exception. */
public final class FailedState {
    public final boolean handled;
    public final Throwable cause;

    public FailedState(boolean handled, Throwable cause) {
        this.handled = handled;
        this.cause = cause;
    }
}
