package events;

import java.util.ArrayList;
import java.util.List;

import session.SessionDescriptor;

/**
 * The app events recorded for one token and not yet sent, at most MAX_EVENTS of them; older ones
 * are dropped first.
 */
public final class EventRecorder {
    public static final int MAX_EVENTS = 1000;
    public final SessionDescriptor session;
    public final String anonymousAppId;
    private final ArrayList<EventItem> events = new ArrayList<>();

    public EventRecorder(SessionDescriptor session, String anonymousAppId) {
        this.session = session;
        this.anonymousAppId = anonymousAppId;
    }

    public synchronized void record(EventItem item) {
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(item);
    }

    public synchronized int size() {
        return events.size();
    }

    /**
     * Hands out the recorded events and forgets them.
     */
    public synchronized List<EventItem> drain() {
        ArrayList<EventItem> drained = new ArrayList<>(events);
        events.clear();
        return drained;
    }
}
