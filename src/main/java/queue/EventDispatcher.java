package queue;

import java.lang.ref.ReferenceQueue;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Active values held weakly by key; androidx.activity.i_2 kind 11 drains the queue of collected
 * ones on its own thread and drops their keys.
 */
public final class EventDispatcher {
    public final ReferenceQueue<Object> queue = new ReferenceQueue<>();
    public final Map<Object, QueuedEvent> active = new ConcurrentHashMap<>();

    public void dispatch(QueuedEvent event) {
        active.remove(event.key, event);
    }
}
