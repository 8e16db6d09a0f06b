/*
 * Holds a TTSPlayerView reference that is set once at construction.
 */
package app.transport;

import com.cyrotia.audioguide.ui.components.TTSPlayerView;

public final class TtsPlayerHolder {
  public final TTSPlayerView playerView;

  public TtsPlayerHolder(final TTSPlayerView playerView) {
    this.playerView = playerView;
  }
}
