/*
 * Updates a VideoPlayerView when the player reports a new video size, taking the size from the
 * player rather than from the callback arguments.
 */
package app.transport;

import android.media.MediaPlayer;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

  public final VideoPlayerView videoView;

  public VideoSizeListener(final VideoPlayerView videoView) {
    this.videoView = videoView;
  }

  @Override
  public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    videoView.videoWidth = mp.getVideoWidth();
    videoView.videoHeight = mp.getVideoHeight();
    // A zero width or height means the size is not known yet, so the surface and layout stay as
    // they are until a real size arrives.
    if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
      videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
      videoView.requestLayout();
    }
  }
}
