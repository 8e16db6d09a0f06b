/*
 * Owns the one MediaPlayer used for recorded audio, which the route player shares. load() replaces
 * it and starts asynchronous preparation, and PlaybackListeners.onPrepared then re-enables it and
 * calls play() or pause(). pause() records the position that play() seeks back to. enabled stays
 * false from load() until preparation ends, so isPlaying() and play() leave an unprepared player
 * alone.
 */
package app.audio2;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import app.audio.AudioPlayerHolder;

import com.cyrotia.audioguide.data.AppData;

import environment.NetworkUtils;

import java.io.FileDescriptor;
import java.io.IOException;

public final class AudioPlayer
{
    /**
     * Resume point in milliseconds; it starts at -1, and play() treats any negative value as 0.
     */
    public static int savedPosition = -1;
    public static boolean enabled = true;

    // store singleton instance
    public static final AudioPlayer instance = new AudioPlayer();

    public MediaPlayer player;

    public final boolean isPlaying()
    {
        return enabled && player != null && player.isPlaying();
    }

    public final void pause()
    {
        if (isPlaying())
        {
            player.pause();
            savedPosition = player.getCurrentPosition();
        }
    }

    public final void load(String url) throws IOException
    {
        enabled = false;
        if (player != null)
        {
            player.release();
            player = null;
        }
        player = new MediaPlayer();
        // the route player (audio focus, mute, stopPlayback) controls this same MediaPlayer
        AudioPlayerHolder.instance.mediaPlayer = player;
        savedPosition = 0;
        // A local asset wins; otherwise the URL is streamed, and names not starting with "http"
        // get the fixed media base in front.
        final FileDescriptor descriptor = AppData.getInstance().getAudioResourceAssetDescriptor(url);
        if (descriptor != null)
        {
            // set data source for player
            player.setDataSource(descriptor);
        }
        else
        {
            // If we're dealing with a remote audio file check if there is an available network connection.
            // If not, just return.
            if (!NetworkUtils.isOnline()) {
                // When offline, the new player has no data source and enabled stays false, so
                // play() and isPlaying() do nothing until the next load().
                return;
            }
            player.setDataSource(com.cyrotia.utils.hotels.GuideServerSetting.url(url.startsWith("http") ? url : "https://media.example/pub/".concat(url)));
        }
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(PlaybackListeners.getInstance());
        player.setOnCompletionListener(PlaybackListeners.getInstance());
        player.prepareAsync();
    }

    public final void play()
    {
        if (savedPosition < 0) {
            savedPosition = 0;
        }
        if (enabled && !isPlaying() && player != null)
        {
            // Resumes where pause() stopped, or at 0 after a fresh load.
            player.seekTo(savedPosition);

            // post progress runnable
            final androidx.activity.i_2 progressUpdater = PlaybackListeners.getInstance().progressUpdater;
            final Handler handler = (Handler)progressUpdater.target;
            handler.postDelayed(progressUpdater, 250L);

            player.start();
        }
    }
}
