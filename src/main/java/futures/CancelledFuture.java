package futures;

/**
 * Value of a future that was cancelled.
 */
public final class CancelledFuture {
    public final boolean interrupted;

    public CancelledFuture(boolean interrupted) {
        this.interrupted = interrupted;
    }
}
