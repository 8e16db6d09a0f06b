package app.transport;

/**
 * Listener of the map screen's data events: the end of marker caching among them.
 */
public interface MapEventListener extends CachingFinishedListener {
}
