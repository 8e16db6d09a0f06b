package events;

import androidx.appcompat.widget.j4_2;

import java.util.List;

/**
 * Sent when POIs come into or drop out of range of the user's position.
 */
public final class PoiChangeEvent implements ConnectionEvent {
    public j4_2 snapshot;
    public List added;
    public List removed;
}
