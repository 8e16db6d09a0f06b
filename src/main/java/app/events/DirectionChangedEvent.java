package app.events;

import events.ConnectionEvent;

/**
 * Sent when the user turns against the direction of the route.
 */
public final class DirectionChangedEvent implements ConnectionEvent {
}
