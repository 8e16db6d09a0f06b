/*
 * Copies each buffering update's percentage into the video view's bufferPercentage field,
 * replacing the previous value.
 */
package app.transport;

import android.media.MediaPlayer;

public final class VideoBufferListener implements MediaPlayer.OnBufferingUpdateListener {

    public final VideoPlayerView videoView;

    public VideoBufferListener(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        videoView.bufferPercentage = percent;
    }
}
