package app.transport;

/**
 * Told when the route shown on the map is cleared.
 */
public interface MapStateListener {
    void onRouteCleared();
}
