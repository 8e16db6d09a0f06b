package events;

/**
 * Sent on each location fix, with the navigation mode it was handled in.
 */
public final class LocationEvent implements ConnectionEvent {
    public final RouteMode mode;

    public LocationEvent(RouteMode mode) {
        this.mode = mode;
    }
}
