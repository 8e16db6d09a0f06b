package audio;

/**
 * A listener on a player's state changes; the player's handler tells each one the new state.
 */
public interface AudioEvent {
}
