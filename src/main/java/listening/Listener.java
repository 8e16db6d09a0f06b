package listening;

/**
 * Told the current value whenever a ListenerTracker's tracked state changes.
 */
public interface Listener {
    void onChanged(Object value);
}
