/*
 * Receives notice that playback started or that an AbstractPlaybackAction was queued.
 */
package app.audio;

import playback.AbstractPlaybackAction;

public interface PlaybackCallback {
    void onPlaybackStart();
    void onPlaybackQueued(AbstractPlaybackAction abstractMenuItem);
}
