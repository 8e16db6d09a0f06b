package app.transport;

/**
 * Told (on the main thread) when the POI markers have been cached.
 */
public interface CachingFinishedListener {
}
