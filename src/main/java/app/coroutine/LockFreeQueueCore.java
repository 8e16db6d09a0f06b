package app.coroutine;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

/**
 * Fixed-size ring of a LockFreeTaskQueue. STATE packs the head index (bits 0-29) and tail index
 * (bits 30-59) with the frozen (60) and closed (61) flags. A full core freezes and hands its
 * remaining items on to next().
 */
public final class LockFreeQueueCore {
    public static final Object REMOVE_FROZEN = new androidx.browser.trusted.n_2("REMOVE_FROZEN");
    public static final AtomicLongFieldUpdater<LockFreeQueueCore> STATE = AtomicLongFieldUpdater.newUpdater(LockFreeQueueCore.class, "state");
    private static final long MASK = 0x3fffffffL;
    private static final long FROZEN = 1L << 60;
    private static final long CLOSED = 1L << 61;
    private volatile long state;
    private final int capacity;
    private final Object[] items;
    private LockFreeQueueCore next;

    /** capacity must be a power of two. */
    public LockFreeQueueCore(int capacity, boolean singleConsumer) {
        this.capacity = capacity;
        this.items = new Object[capacity];
    }

    private static int head(long s) {
        return (int) (s & MASK);
    }

    private static int tail(long s) {
        return (int) ((s >> 30) & MASK);
    }

    /** 0 when added, 1 when this core is full or frozen (use next()), 2 when closed. */
    public synchronized int addLast(Object element) {
        long s = state;
        if ((s & CLOSED) != 0) {
            return 2;
        }
        int tail = tail(s);
        if ((s & FROZEN) != 0 || ((tail - head(s)) & MASK) >= capacity) {
            return 1;
        }
        items[tail & (capacity - 1)] = element;
        state = (s & ~(MASK << 30)) | (((tail + 1) & MASK) << 30);
        return 0;
    }

    /** The first item, null when empty, or REMOVE_FROZEN once the items moved to next(). */
    public synchronized Object removeFirstOrNull() {
        long s = state;
        if ((s & FROZEN) != 0) {
            return REMOVE_FROZEN;
        }
        int head = head(s);
        if (head == tail(s)) {
            return null;
        }
        int index = head & (capacity - 1);
        Object element = items[index];
        items[index] = null;
        state = (s & ~MASK) | ((head + 1) & MASK);
        return element;
    }

    /** Closes this core; false when it is frozen and the successor must be closed instead. */
    public synchronized boolean close() {
        long s = state;
        if ((s & FROZEN) != 0) {
            return false;
        }
        state = s | CLOSED;
        return true;
    }

    /** Freezes this core and returns the successor holding its remaining items, in order. */
    public synchronized LockFreeQueueCore next() {
        if (next == null) {
            long s = state;
            state = s | FROZEN;
            next = new LockFreeQueueCore(capacity * 2, false);
            for (int i = head(s); i != tail(s); i = (i + 1) & (int) MASK) {
                next.addLast(items[i & (capacity - 1)]);
            }
            if ((s & CLOSED) != 0) {
                next.close();
            }
        }
        return next;
    }
}
