/*
 * Completion listener shared by the journal playback screen and a video player view, with the type
 * fixed at construction. Types 0 and 1 hide the video and audio views and schedule the screen's
 * next playback step on its handler. The default marks the player view finished and passes the
 * event on to that view's own listener.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;

import app.transport.VideoPlayerView;

public final class JournalCompletionDispatcher implements MediaPlayer.OnCompletionListener {
    public final int type;
    public final KeyEvent.Callback target;

    /**
     * The callback is cast to JournalPlaybackActivity for types 0 and 1 and to VideoPlayerView for
     * any other type.
     */
    public JournalCompletionDispatcher(KeyEvent.Callback callback, int i2) {
        this.type = i2;
        this.target = callback;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        int i2 = this.type;
        KeyEvent.Callback callback = this.target;
        switch (i2) {
            case 0:
                JournalPlaybackActivity journalPlaybackActivity = (JournalPlaybackActivity) callback;
                journalPlaybackActivity.videoView.setVisibility(View.GONE);
                journalPlaybackActivity.audioImage.setVisibility(View.GONE);
                // Only type 0 (video) shows the map again; audio left it visible.
                journalPlaybackActivity.mapFragment.mapView.setVisibility(View.VISIBLE);
                // The next playback step runs 100 ms after completion.
                journalPlaybackActivity.handler.postDelayed(journalPlaybackActivity.playbackRunnable, 100L);
                return;
            case 1:
                JournalPlaybackActivity journalPlaybackActivity2 = (JournalPlaybackActivity) callback;
                journalPlaybackActivity2.videoView.setVisibility(View.GONE);
                journalPlaybackActivity2.audioImage.setVisibility(View.GONE);
                journalPlaybackActivity2.handler.postDelayed(journalPlaybackActivity2.playbackRunnable, 100L);
                return;
            // The current and target states are both set to 5, so they agree after completion. The
            // outer listener then receives the view's stored mediaPlayer, not the player passed
            // in.
            default:
                VideoPlayerView videoPlayerView = (VideoPlayerView) callback;
                videoPlayerView.playbackState = 5;
                videoPlayerView.targetState = 5;
                MediaController mediaController = videoPlayerView.mediaController;
                if (mediaController != null) {
                    mediaController.hide();
                }
                MediaPlayer.OnCompletionListener onCompletionListener = videoPlayerView.onCompletionListener;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(videoPlayerView.mediaPlayer);
                    return;
                }
                return;
        }
    }
}
