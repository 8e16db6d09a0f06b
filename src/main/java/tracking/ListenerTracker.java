package tracking;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import listening.Listener;

/**
 * Tracks one state for its listeners: tracking runs while at least one listener is registered,
 * and each change of the value reaches every listener.
 */
public class ListenerTracker {
    public final Object lock = new Object();
    public final LinkedHashSet<Listener> listeners = new LinkedHashSet<>();
    public boolean tracking;
    public Object value;

    public void addListener(Listener listener) {
        synchronized (lock) {
            if (listeners.add(listener)) {
                if (listeners.size() == 1) {
                    startTracking();
                }
                listener.onChanged(value);
            }
        }
    }

    public void setValue(Object newValue) {
        ArrayList<Listener> copy;
        synchronized (lock) {
            if (value == newValue || (value != null && value.equals(newValue))) {
                return;
            }
            value = newValue;
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onChanged(newValue);
        }
    }

    public void startTracking() {
        tracking = true;
    }

    public void stopTracking() {
        tracking = false;
    }
}
