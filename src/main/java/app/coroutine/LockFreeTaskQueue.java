/*
 * FIFO queue built from a chain of LockFreeQueueCore segments, with _cur pointing at the current
 * one. Each operation works on the current core, and the core may return a move-on signal: 1 from
 * addLast, false from close, or REMOVE_FROZEN from removeFirstOrNull. On that signal the queue
 * swings _cur to the core's successor and retries. Only the thread whose compare-and-set succeeds
 * moves the pointer.
 */
package app.coroutine;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.jetbrains.annotations.Nullable;

public class LockFreeTaskQueue {
    public static final AtomicReferenceFieldUpdater curUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeTaskQueue.class, Object.class, "_cur");
    @Nullable
    private volatile Object _cur = new LockFreeQueueCore(8, false);
    public final boolean addLast(Object element) {
        while (true) {
            AtomicReferenceFieldUpdater updater = curUpdater;
            LockFreeQueueCore cur = (LockFreeQueueCore) updater.get(this);
            int result = cur.addLast(element);
            if (result == 0) {
                return true;
            }
            if (result == 1) {
                LockFreeQueueCore next = cur.next();
                // Stops once this thread has swung _cur, or once another thread has already moved
                // it past cur.
                do {
                    if (updater.compareAndSet(this, cur, next)) {
                        break;
                    }
                } while (updater.get(this) == cur);
            } else if (result == 2) {
                // Result 2 refuses the element and reports false instead of retrying.
                return false;
            }
        }
    }

    public final void close() {
        while (true) {
            AtomicReferenceFieldUpdater updater = curUpdater;
            LockFreeQueueCore cur = (LockFreeQueueCore) updater.get(this);
            if (!cur.close()) {
                LockFreeQueueCore next = cur.next();
                do {
                    if (updater.compareAndSet(this, cur, next)) {
                        break;
                    }
                } while (updater.get(this) == cur);
            } else {
                return;
            }
        }
    }

    public final int size() {
        LockFreeQueueCore lockFreeQueueCore = (LockFreeQueueCore) curUpdater.get(this);
        long state = LockFreeQueueCore.STATE.get(lockFreeQueueCore);
        // The state packs two 30-bit indices; the size is their difference
        return (int) ((state & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & state) & 0x3fffffff;
    }
    @Nullable
    public final Object removeFirstOrNull() {
        while (true) {
            AtomicReferenceFieldUpdater updater = curUpdater;
            LockFreeQueueCore cur = (LockFreeQueueCore) updater.get(this);
            Object result = cur.removeFirstOrNull();
            // Any other result, null included, is returned as is; only REMOVE_FROZEN forces a move
            // to the next core.
            if (result != LockFreeQueueCore.REMOVE_FROZEN) {
                return result;
            }
            LockFreeQueueCore next = cur.next();
            do {
                if (updater.compareAndSet(this, cur, next)) {
                    break;
                }
            } while (updater.get(this) == cur);
        }
    }
}
