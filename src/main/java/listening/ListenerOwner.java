package listening;

import tracking.ListenerTracker;

/**
 * Holds the tracker its listeners register with.
 */
public final class ListenerOwner {
    public final ListenerTracker tracker;

    public ListenerOwner(ListenerTracker tracker) {
        this.tracker = tracker;
    }
}
