/*
 * Wraps one AudioPlayerView reference in a final field set at construction.
 */
package app.transport;

import com.cyrotia.audioguide.ui.components.AudioPlayerView;

public final class AudioPlayerHolder {
  public final AudioPlayerView player;

  public AudioPlayerHolder(AudioPlayerView player) {
    this.player = player;
  }
}
