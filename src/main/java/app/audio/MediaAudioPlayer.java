/*
 * Wraps an Android MediaPlayer behind play, pause and stop and tracks its current PlayerState
 * through setState, which sends a Message only on a change. Separately, the state field keeps the
 * state requested while preparation runs, and onPrepared replays it as a start, pause or seek.
 * startPlayback schedules the ProgressUpdater after 100 ms. A completion while Playing stops the
 * player and dispatches an ActionHandler event. AudioPlayerHolder builds and wires the shared
 * instance.
 */
package app.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.view.menu.d_2;

import app.actions.ActionHandler;
import app.adapter.EventBus;
import app.audio2.AudioPlayer;

import java.util.ArrayList;

/**
 * Class used for playing a Media using a MediaPlayer
 */
public final class MediaAudioPlayer extends d_2 implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    public MediaPlayer mediaPlayer;
    /**
     * Requested state to apply after preparation; onPrepared reads it, and pausePlayback and
     * startPlayback update it.
     */
    public PlayerState state;
    /**
     * Target position in milliseconds for a Seeking request; onPrepared consumes it and resets it
     * to 0.
     */
    public int seekPosition;
    public ArrayList pendingItems;
    public ArrayList callbacks;
    public Handler handler;
    public ProgressUpdater progressUpdater;


    @Override
    public final boolean isPlaying() {
        MediaPlayer spy = mediaPlayer;
        // Reports false during Preparing without querying the MediaPlayer.
        return ((spy != null) && (PlayerState) c != PlayerState.Preparing && spy.isPlaying());
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Only a completion during Playing is reported; after stop() the state is Complete, so the
        // event is dispatched once.
        if ((PlayerState) c == PlayerState.Playing) {
            stop();
            EventBus.getInstance().dispatch(new ActionHandler(this, null, 13));
        }
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // reset returns the MediaPlayer to idle; returning false makes Android also call
        // onCompletion, which dispatches nothing because the state is now Error.
        mp.reset();
        setState(PlayerState.Error);
        return false;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // Set first so the Preparing checks in the replayed calls below already see Prepared.
        setState(PlayerState.Prepared);
        if (state == null) {
            return;
        }
        switch (state) {
            case Playing:
                startPlayback();
                return;
            case Paused:
                pausePlayback();
                return;
            case Seeking:
                int position = seekPosition;
                // With the state just set to Prepared, the seek runs, and Playing or Paused is
                // taken from the MediaPlayer itself.
                if ((PlayerState) c != PlayerState.Preparing) {
                    mediaPlayer.seekTo(position);
                    setState(mediaPlayer.isPlaying() ? PlayerState.Playing : PlayerState.Paused);
                } else {
                    seekPosition = position;
                    state = PlayerState.Seeking;
                }
                // The target is consumed, so a later Seeking request must set seekPosition again.
                seekPosition = 0;
                return;
            default:
        }
    }

    @Override
    public final void pause() {
        pausePlayback();
    }

    @Override
    public final void play() {
        startPlayback();
    }

    @Override
    public final void stop() {
        setState(PlayerState.Complete);
    }


    public final int getCurrentPosition() {
        if ((PlayerState) c != PlayerState.Preparing) {
            MediaPlayer spy = mediaPlayer;
            if (spy != null) {
                return spy.getCurrentPosition();
            }
        }
        return 0;
    }

    public final void pausePlayback() {
        // Returns unless playing or still preparing; during Preparing only the requested state
        // below changes.
        if (!isPlaying() && (PlayerState) c != PlayerState.Preparing) {
            return;
        }
        if ((PlayerState) c != PlayerState.Preparing) {
            mediaPlayer.pause();
            // The panel's play (AudioPlayer.play) resumes this same MediaPlayer from the saved
            // position.
            AudioPlayer.savedPosition = mediaPlayer.getCurrentPosition();
            setState(PlayerState.Paused);
        }
        // Kept even after a real pause, so the next onPrepared replays a pause.
        state = PlayerState.Paused;
    }

    public final void startPlayback() {
        // Dereferences mediaPlayer directly, so it must already be assigned before play is called.
        if (mediaPlayer.isPlaying()) {
            return;
        }

        PlayerState curr = (PlayerState) c;
        // While preparing or after completion it only records Playing, and onPrepared starts
        // playback later.
        if (curr == PlayerState.Preparing || curr == PlayerState.Complete) {
            state = PlayerState.Playing;
        } else {
            mediaPlayer.start();
            setState(PlayerState.Playing);
            // First progress tick after 100 ms; ProgressUpdater keeps re-posting itself while the
            // player plays.
            handler.postDelayed(progressUpdater, 100L);
        }
    }

    public final void setState(PlayerState playerState) {
        // An unchanged state sends no message, so each transition is announced once.
        if (playerState == (PlayerState) c) {
            return;
        }
        c = playerState;
        Message msg = new Message();
        msg.obj = null;
        ((Handler) b).sendMessage(msg);
    }

    /**
     * Example: volume 90 gives 1 - log 10 / log 100 = 0.5; 0 gives 0; 100 gives log 0 = -infinity,
     * hence +infinity, clamped below to 1.0.
     */
    public final void setVolumeLevel(int volume) {
        // logarithmic volume scale
        float actualVolume = (float) (1 - (Math.log(100 - volume) / Math.log(100)));
        if (actualVolume > 1.0f) {
            actualVolume = 1.0f;
        }
        mediaPlayer.setVolume(actualVolume, actualVolume);
    }

    public MediaAudioPlayer(int streamType) {
        super(streamType);
    }

}
