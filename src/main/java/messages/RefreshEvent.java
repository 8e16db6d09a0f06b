package messages;

import events.ConnectionEvent;

/**
 * Asks the listeners of the event bus to refresh what they show of one kind of content ("poi").
 */
public final class RefreshEvent implements ConnectionEvent {
    public final String target;

    public RefreshEvent(String target) {
        this.target = target;
    }
}
