/*
 * Node of a doubly linked list whose links are changed with atomic updaters instead of locks.
 * _next holds the following node or the CLOSED marker, which getNext reports as null. _prev may
 * lag behind and is repaired during removal. Subclasses decide when a node counts as removed, and
 * remove unlinks it by splicing its live neighbours together.
 */
package app.coroutine;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import util.StringUtils;

import org.jetbrains.annotations.Nullable;

public abstract class LockFreeListNode {
    public static final AtomicReferenceFieldUpdater nextUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeListNode.class, Object.class, "_next");
    public static final AtomicReferenceFieldUpdater prevUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeListNode.class, Object.class, "_prev");
    @Nullable
    private volatile Object _next;
    @Nullable
    private volatile Object _prev;

    public LockFreeListNode(LockFreeListNode prev) {
        this._prev = prev;
    }

    public final void clearPrev() {
        // lazySet means the cleared link need not become visible to other threads at once.
        prevUpdater.lazySet(this, null);
    }

    public final LockFreeListNode getNext() {
        Object removeOrNext = nextUpdater.get(this);
        if (removeOrNext == RouteDialogListener.CLOSED) {
            return null;
        }
        return (LockFreeListNode) removeOrNext;
    }

    public abstract boolean isRemoved();

    public final void remove() {
        // A node with no next, or a closed one, is left alone.
        if (getNext() == null) {
            return;
        }
        while (true) {
            AtomicReferenceFieldUpdater updater = prevUpdater;
            LockFreeListNode prev = (LockFreeListNode) updater.get(this);
            while (prev != null && prev.isRemoved()) {
                // Skip removed nodes before this one
                prev = (LockFreeListNode) updater.get(prev);
            }
            LockFreeListNode nextOriginal = getNext();
            StringUtils.requireNonNull(nextOriginal);
            LockFreeListNode next = nextOriginal;
            // Walks forward past removed nodes, stopping early at one that has no next.
            while (next.isRemoved()) {
                LockFreeListNode nextNextOriginal = next.getNext();
                if (nextNextOriginal == null) {
                    break;
                }
                next = nextNextOriginal;
            }
            while (true) {
                // Points next back at the live prev, while a null back link stays null. For
                // example, in A, B, C with B removed, C's prev moves from B to A and then A's next
                // becomes C.
                Object currentPrev = updater.get(next);
                LockFreeListNode decidedPrev = prev;
                if (currentPrev == null) {
                    decidedPrev = null;
                }
                if (updater.compareAndSet(next, currentPrev, decidedPrev)) {
                    if (prev != null) {
                        nextUpdater.set(prev, next);
                    }
                    // Here "prev" and "next" could have already been removed again
                    if ((next.isRemoved() && next.getNext() != null) || (prev != null && prev.isRemoved())) {
                        break;
                    }
                    return;
                }
            }
        }
    }
}
