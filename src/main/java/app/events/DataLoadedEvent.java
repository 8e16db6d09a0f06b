package app.events;

import androidx.appcompat.widget.j4_2;

import java.util.List;

import events.ConnectionEvent;

/**
 * Sent when the POIs around the user are loaded: pois holds them, notification the filter that
 * decides which of them are announced.
 */
public final class DataLoadedEvent implements ConnectionEvent {
    public final List pois;
    public final j4_2 notification;

    public DataLoadedEvent(List pois, j4_2 notification) {
        this.pois = pois;
        this.notification = notification;
    }
}
