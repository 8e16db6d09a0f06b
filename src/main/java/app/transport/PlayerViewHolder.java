package app.transport;

import com.cyrotia.audioguide.ui.components.AudioPlayerView;

/**
 * A player view waiting for progress updates while its audio plays.
 */
public final class PlayerViewHolder {
    public final AudioPlayerView playerView;

    public PlayerViewHolder(AudioPlayerView playerView) {
        this.playerView = playerView;
    }
}
