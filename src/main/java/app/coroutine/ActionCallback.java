package app.coroutine;

/**
 * A provider of the dispatcher that runs coroutines on the main thread, found at start-up.
 */
public interface ActionCallback {
    /** Higher values win when several providers are found. */
    int getLoadPriority();
}
