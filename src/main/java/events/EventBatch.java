package events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App events waiting to be recorded, grouped by their token.
 */
public final class EventBatch {
    public final HashMap<TokenKey, List<EventItem>> events = new HashMap<>();

    public synchronized void add(TokenKey key, EventItem item) {
        List<EventItem> list = events.get(key);
        if (list == null) {
            list = new ArrayList<>();
            events.put(key, list);
        }
        list.add(item);
    }
}
