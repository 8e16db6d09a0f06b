package app.events;

import events.ConnectionEvent;

/**
 * Asks the player to show the map for a POI: poiId holds its id, or null for the current one.
 */
public final class ShowMapEvent implements ConnectionEvent {
    public final String poiId;

    public ShowMapEvent() {
        this(null);
    }

    public ShowMapEvent(String poiId) {
        this.poiId = poiId;
    }
}
