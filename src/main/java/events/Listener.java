package events;

/**
 * Told each time the state it watches changes, with the new state.
 */
public interface Listener {
    void onChanged(Object state);
}
