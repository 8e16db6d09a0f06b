package app.events;

import events.ConnectionEvent;
import events.ConnectionState;

/**
 * Sent when the connection to the location source changes.
 */
public final class ConnectedEvent implements ConnectionEvent {
    public final ConnectionState state;

    public ConnectedEvent(ConnectionState state) {
        this.state = state;
    }
}
