package app.workers;

/** Result of a delegated run that failed and is not to be retried. */
public final class FailureResult {
}
