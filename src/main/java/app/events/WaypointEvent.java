package app.events;

import com.cyrotia.mtg.model.mobile.Waypoint;

import events.ConnectionEvent;

/**
 * Sent when navigation reaches a waypoint; position is the route position at that moment.
 */
public final class WaypointEvent implements ConnectionEvent {
    public final Waypoint waypoint;
    public final Object position;

    public WaypointEvent(Waypoint waypoint, Object position) {
        this.waypoint = waypoint;
        this.position = position;
    }
}
