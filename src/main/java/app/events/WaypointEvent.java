package app.events;

import com.cyrotia.mtg.model.mobile.Waypoint;

import events.ConnectionEvent;

/**
 * Sent when navigation reaches a waypoint; b is the route position at that moment.
 */
public final class WaypointEvent implements ConnectionEvent {
    public final Waypoint a;
    public final Object b;

    public WaypointEvent(Waypoint waypoint, Object position) {
        this.a = waypoint;
        this.b = position;
    }
}
