package app.transport;

/**
 * Listener that a destination chooser keeps for the country the user picks.
 */
public interface SeekListener {
}
