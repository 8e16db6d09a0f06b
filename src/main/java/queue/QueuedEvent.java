package queue;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Weak reference to an active value; enqueued once the value is collected.
 */
public final class QueuedEvent extends WeakReference<Object> {
    public final Object key;

    public QueuedEvent(Object key, Object value, ReferenceQueue<Object> queue) {
        super(value, queue);
        this.key = key;
    }
}
