package common;

import events.ConnectionEvent;

/**
 * Event sent on the EventBus when the text-to-speech engine reports its state: 0 ready or
 * failed, 1 no engine installed.
 */
public final class ObjectPool implements ConnectionEvent {
    public final int status;

    public ObjectPool(int status) {
        this.status = status;
    }
}
