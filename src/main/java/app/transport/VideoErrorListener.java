/*
 * Handles a media player error for the video view by setting both playback and target state to -1
 * and hiding any media controller. A client error listener then gets the first chance to consume
 * the error. If it does not return true and the view is attached to a window, a non-cancelable
 * alert is shown. The listener always reports the error as handled.
 */
package app.transport;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.widget.MediaController;

import app.ui.DialogActionListener;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    public final VideoPlayerView videoView;

    public VideoErrorListener(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        videoView.playbackState = -1;
        videoView.targetState = -1;
        MediaController mediaController = videoView.mediaController;
        if (mediaController != null) {
            mediaController.hide();
        }
        MediaPlayer.OnErrorListener onErrorListener = videoView.onErrorListener;
        if (onErrorListener != null) {
            if (onErrorListener.onError(videoView.mediaPlayer, framework_err, impl_err)) {
                return true;
            }
        }
        // A window token exists only while the view is attached; without one no dialog is shown.
        if (videoView.getWindowToken() != null) {
            videoView.getContext().getResources();
            // Code 200, the progressive-playback error, selects its own message; every other code
            // gets the generic unknown-error text.
            int messageReceived =
                    (framework_err == 200)
                            ? android.R.string.VideoView_error_text_invalid_progressive_playback
                            : android.R.string.VideoView_error_text_unknown;
            new AlertDialog.Builder(videoView.getContext())
                    .setMessage(messageReceived)
                    .setPositiveButton(
                            android.R.string.VideoView_error_button,
                            new DialogActionListener(this, 21))
                    .setCancelable(false)
                    .show();
        }
        return true;
    }
}
