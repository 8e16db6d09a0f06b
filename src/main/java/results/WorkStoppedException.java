package results;

/**
 * Result of work that was stopped because its constraints were no longer met.
 */
public final class WorkStoppedException extends RuntimeException {
    public WorkStoppedException() {
        super("Work stopped: constraints not met");
    }
}
