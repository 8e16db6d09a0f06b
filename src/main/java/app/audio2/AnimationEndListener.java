package app.audio2;

/**
 * A player that is told when the shared MediaPlayer has prepared a source (see
 * PlaybackListeners); while it is paused the prepared source does not start.
 */
public interface AnimationEndListener {
    boolean isPaused();
}
