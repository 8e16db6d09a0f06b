package events;

/**
 * Receives the events of the classes it is registered for on the event bus.
 */
public interface ConnectionEventListener {
    void onEvent(ConnectionEvent event);
}
