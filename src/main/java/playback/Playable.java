package playback;

/**
 * An item that a player plays; the player's state messages carry the item they concern.
 */
public interface Playable {
}
