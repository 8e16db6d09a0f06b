package events;

/**
 * Gets the events of an EventStream it subscribed to.
 */
public interface EventObserver {
    void onEvent(Object event);
}
