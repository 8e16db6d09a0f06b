package db;

/**
 * A database whose changes are reported to the observers in its tracker.
 */
public final class InvalidationClient {
    public final ObserverRegistry tracker = new ObserverRegistry();
}
