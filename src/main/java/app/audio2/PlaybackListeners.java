/*
 * Singleton that passes MediaPlayer prepare and completion callbacks on to the registered
 * PoiPlayer instances, and refreshes the registered player views from AudioPlayer's position.
 * AudioPlayer.load attaches it to every new MediaPlayer. onPrepared then starts or holds playback
 * according to the PoiPlayer state, and onCompletion moves that player to its next track.
 * updateProgress reads the shared AudioPlayer directly and reports 0 for both position and
 * duration while the player is disabled or absent.
 */
package app.audio2;

import android.media.MediaPlayer;

import app.transport.AudioPlayerHolder;

import com.cyrotia.audioguide.ui.components.AudioPlayerView;
import com.cyrotia.audioguide.ui.components.AudioSeekBar;

import java.util.ArrayList;
import java.util.Iterator;

public final class PlaybackListeners implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener
{
    public static PlaybackListeners instance;

    public ArrayList completionListeners;
    public ArrayList playerViews;
    public androidx.activity.i_2 progressUpdater;
    public ArrayList preparedListeners;

    /**
     * Created lazily under the class lock; the progress runnable is made together with the
     * instance, so AudioPlayer.play() always finds one to post.
     */
    public static synchronized PlaybackListeners getInstance()
    {
        if (instance == null)
        {
            final PlaybackListeners instance = new PlaybackListeners();
            instance.progressUpdater = new androidx.activity.i_2();

            PlaybackListeners.instance = instance;
        }
        return instance;
    }

    public final void updateProgress()
    {
        if (playerViews == null)
            return;

        final Iterator itr = playerViews.iterator();
        while (itr.hasNext())
        {
            final AudioPlayerHolder audioPlayerHolder = (AudioPlayerHolder)itr.next();
            int currentPosition = 0;
            if (AudioPlayer.enabled && AudioPlayer.instance.player != null) {
                currentPosition = AudioPlayer.instance.player.getCurrentPosition();
            }

            final MediaPlayer player = AudioPlayer.instance.player;
            int duration = 0;
            if (AudioPlayer.enabled && player != null) {
                duration = player.getDuration();
            }

            final AudioSeekBar seekBar = audioPlayerHolder.player.seekBar;
            // if tracking is not running
            if (!seekBar.tracking)
            {
                seekBar.setMax(duration);
                audioPlayerHolder.player.seekBar.setProgress(currentPosition);

                final AudioPlayerView audioPlayerView = audioPlayerHolder.player;
                final String time = AudioPlayerView.formatTime(currentPosition);
                audioPlayerView.timeText.setText(time);
                audioPlayerView.seekBar.ready = false;
            }
        }
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer)
    {
        // Each entry must be a PoiPlayer; the double cast fails for anything else.
        if (completionListeners == null) {
            completionListeners = new ArrayList();
        }
        final Iterator itr = completionListeners.iterator();
        while (itr.hasNext()) {
            ((PoiPlayer)(BannerSpanSizeLookup)itr.next()).playNextTrack();
        }
    }

    @Override
    public final void onPrepared(final MediaPlayer mediaPlayer)
    {
        if (preparedListeners == null) {
            preparedListeners = new ArrayList();
        }
        final Iterator itr = preparedListeners.iterator();
        while (itr.hasNext())
        {
            final PoiPlayer poiPlayer = (PoiPlayer)(AnimationEndListener)itr.next();
            poiPlayer.getClass();
            // enabled is set before play(), which refuses to start while it is false; with no
            // registered listener it stays false.
            AudioPlayer.enabled = true;
            // In the PAUSED state, pause() finds nothing playing and does nothing, so the prepared
            // track waits at position 0 until togglePauseOrPlayCurrent calls play().
            if (!PlayerState.PAUSED.equals(poiPlayer.state)) {
                AudioPlayer.instance.play();
            } else {
                AudioPlayer.instance.pause();
            }
        }
    }
}
