package events;

/**
 * Sent when the user leaves the route being followed.
 */
public final class OffRouteEvent implements ConnectionEvent {
}
