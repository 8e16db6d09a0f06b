package app.events;

import events.ConnectionEvent;

/**
 * Sent when a route is calculated or dropped.
 */
public final class RouteEvent implements ConnectionEvent {
}
