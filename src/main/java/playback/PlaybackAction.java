/*
 * Contract for queue actions: player controls plus enqueue and startPlayback.
 */
package playback;

import app.audio.PlaybackControls;

public abstract class PlaybackAction {
    public PlaybackControls player;

    public abstract void enqueue();

    public abstract void startPlayback();
}
