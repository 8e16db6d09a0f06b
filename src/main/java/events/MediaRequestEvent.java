package events;

/**
 * Sent while media plays, with the player's position in milliseconds and whether it is playing.
 */
public final class MediaRequestEvent implements ConnectionEvent {
    public final int position;
    public final boolean playing;

    public MediaRequestEvent(int position, boolean playing) {
        this.position = position;
        this.playing = playing;
    }
}
