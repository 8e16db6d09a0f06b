package app.sync;

/**
 * Keeps local data in step with the server; UI callbacks report to it.
 */
public interface SyncHandler {
}
