/*
 * Ties the video view's player to its drawing surface. Creation stores the holder and opens the
 * video, and destruction clears the holder, hides the controller and releases the player. A size
 * change records the surface size. If a player exists, the target state is 3 and the surface
 * matches the video size, it seeks to any saved position and starts playback.
 */
package app.transport;

import android.view.SurfaceHolder;
import android.widget.MediaController;

public final class VideoSurfaceCallback implements SurfaceHolder.Callback {

    public final VideoPlayerView videoView;

    public VideoSurfaceCallback(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        videoView.surfaceWidth = w;
        videoView.surfaceHeight = h;
        boolean isValidState = (videoView.targetState == 3);
        boolean hasValidSize =
                (videoView.videoWidth == w) && (videoView.videoHeight == h);
        if (videoView.mediaPlayer != null && isValidState && hasValidSize) {
            int seekPosition = videoView.seekPosition;
            if (seekPosition != 0) {
                videoView.seekTo(seekPosition);
            }
            videoView.start();
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        videoView.surfaceHolder = holder;
        videoView.openVideo();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        videoView.surfaceHolder = null;
        MediaController mediaController = videoView.mediaController;
        if (mediaController != null){
            mediaController.hide();
        }

        videoView.releasePlayer(true);
    }
}
