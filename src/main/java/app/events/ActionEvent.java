package app.events;

import events.ConnectionEvent;

/**
 * A user action on a guide item: type says which (0 play, 4 route to it...), data holds its id.
 */
public final class ActionEvent implements ConnectionEvent {
    public final int type;
    public final String data;

    public ActionEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }
}
