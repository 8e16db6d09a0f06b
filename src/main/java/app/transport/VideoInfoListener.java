/*
 * Forwards MediaPlayer info events to the VideoPlayerView's own info listener when one is set, and
 * always returns true, so every event counts as handled.
 */
package app.transport;

import android.media.MediaPlayer;

public final class VideoInfoListener implements MediaPlayer.OnInfoListener {
  public final VideoPlayerView videoView;

  public VideoInfoListener(final VideoPlayerView videoView) {
    this.videoView = videoView;
  }

  @Override
  public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
    if (videoView.onInfoListener != null) {
      videoView.onInfoListener.onInfo(mp, arg1, arg2);
    }
    return true;
  }
}
