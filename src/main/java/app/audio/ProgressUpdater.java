/*
 * A Runnable whose kind picks one of two jobs. Kind 0 sets every pending PlayerViewHolder's seek
 * bar to the current position. It re-posts itself every 100 ms on the player's handler while the
 * MediaPlayer plays, so the loop ends by itself once playback stops. Any other kind pauses the
 * player and dispatches a MediaRequestEvent with the position and playing flag.
 */
package app.audio;

import android.media.MediaPlayer;

import com.cyrotia.audioguide.ui.components.AudioSeekBar;

import app.adapter.EventBus;
import app.log.Logger2;
import app.transport.PlayerViewHolder;
import events.MediaRequestEvent;

import java.util.ArrayList;

public final class ProgressUpdater implements Runnable {

    public final int kind;
    public final MediaAudioPlayer player;


    /**
     * @param player плеер, прогресс которого отображается
     * @param kind   — тип задачи
     */
    public ProgressUpdater(MediaAudioPlayer player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                try {
                    MediaPlayer mediaPlayer = player.mediaPlayer;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        ArrayList pendingItems = player.pendingItems;
                        if (pendingItems != null) {
                            for (Object pendingMemento : pendingItems) {
                                PlayerViewHolder memento = (PlayerViewHolder) pendingMemento;
                                int currentPosition = player.getCurrentPosition();
                                AudioSeekBar seekBar = memento.playerView.seekBar;
                                // прогресс не обновляется, пока ползунок перетаскивают.
                                if (seekBar.tracking == false) {
                                    seekBar.setProgress(currentPosition);
                                }
                            }
                        }
                        // The only rescheduling point; once isPlaying is false the next tick ends
                        // the loop.
                        player.handler.postDelayed(this, 100L);
                        return;
                    }
                    return;
                }
                catch (IllegalStateException e) {
                    // An IllegalStateException from the MediaPlayer is logged, and the loop ends
                    // without rescheduling.
                    Logger2.logErrorWithCause("AudioPlayerConsumer", "EXCEPTION THAT SHOULDN'T BE! DEVELOPERS, PLEASE FIX THE CODE!!! (look at shutdown() method's code, please.)", e);
                }
                return;
            default:
                player.pausePlayback();
                // Position and playing flag are read after pausePlayback has run.
                EventBus.getInstance().dispatch(new MediaRequestEvent(player.mediaPlayer.getCurrentPosition(), player.isPlaying()));
                return;
        }
    }
}
