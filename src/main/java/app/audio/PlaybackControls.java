/*
 * Transport commands plus paused and playing status queries for a player.
 */
package app.audio;

public interface PlaybackControls {
    void pause();

    void play();

    void stop();

    boolean isPaused();

    boolean isPlaying();

}
