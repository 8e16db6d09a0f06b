package app.events;

import events.ConnectionEvent;

/**
 * Sent when the map has to redraw the route and the user's position.
 */
public final class MapUpdateEvent implements ConnectionEvent {
}
