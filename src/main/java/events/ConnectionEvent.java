package events;

/**
 * An event that the app's event bus hands to the listeners registered for its class.
 */
public interface ConnectionEvent {
}
