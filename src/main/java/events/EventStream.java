package events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stream of events handed to its subscribed observers in order. A derived stream keeps the
 * stream it reads from in bus; subscribing to it subscribes to bus.
 */
public class EventStream {
    public final EventStream bus;
    private final List<EventObserver> observers = new CopyOnWriteArrayList<>();

    public EventStream(EventStream bus) {
        this.bus = bus;
    }

    public void subscribe(EventObserver observer) {
        if (bus != null) {
            bus.subscribe(observer);
        } else {
            observers.add(observer);
        }
    }

    public void emit(Object event) {
        for (EventObserver observer : observers) {
            observer.onEvent(event);
        }
    }
}
