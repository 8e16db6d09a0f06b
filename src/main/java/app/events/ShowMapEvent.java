package app.events;

import events.ConnectionEvent;

/**
 * Asks the player to show the map for a POI: a holds its id, or null for the current one.
 */
public final class ShowMapEvent implements ConnectionEvent {
    public final String a;

    public ShowMapEvent() {
        this(null);
    }

    public ShowMapEvent(String poiId) {
        this.a = poiId;
    }
}
