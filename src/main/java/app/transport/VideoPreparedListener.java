package app.transport;

import android.media.MediaPlayer;
import android.widget.MediaController;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
  public final VideoPlayerView videoView;

  public VideoPreparedListener(final VideoPlayerView videoView) {
    this.videoView = videoView;
  }

  /**
   * Enables seeking, pausing and the controller, applies any saved seek position, then starts only
   * when targetState is 3.
   */
  @Override
  public final void onPrepared(final MediaPlayer mp) {
    // State and capability flags are set before the outer listener runs, so it sees them updated.
    videoView.playbackState = 2;

    videoView.seekForward = true;
    videoView.seekBackwardable = true;
    videoView.pausable = true;

    if (videoView.onPreparedListener != null) {
      videoView.onPreparedListener.onPrepared(videoView.mediaPlayer);
    }
    if (videoView.mediaController != null) {
      videoView.mediaController.setEnabled(true);
    }
    videoView.videoWidth = mp.getVideoWidth();
    videoView.videoHeight = mp.getVideoHeight();

    // A saved position is applied once the player is prepared; zero means no pending seek.
    int seekToPosition = videoView.seekPosition;
    if (seekToPosition != 0) {
      videoView.seekTo(seekToPosition);
    }

    if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
      videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
      if (videoView.surfaceWidth == videoView.videoWidth && videoView.surfaceHeight ==
          videoView.videoHeight) {
        // We didn't actually change the size (it was already at the size
        // we need), so we won't get a "surface changed" callback, so
        // start the video here instead of in the callback.
        if (videoView.targetState == 3) {
          videoView.start();
          if (videoView.mediaController != null) {
            videoView.mediaController.show();
          }
        } else if (!videoView.isPlaying() && (seekToPosition != 0 || videoView.getCurrentPosition() > 0)) {
          if (videoView.mediaController != null) {
            // Show the media controls when we're paused into a video and make 'em stick.
            videoView.mediaController.show(0);
          }
        }
      }
    } else {
      // We don't know the video size yet, but should start anyway.
      // The video size might be reported to us later.
      if (videoView.targetState == 3) {
        videoView.start();
      }
    }
  }
}
