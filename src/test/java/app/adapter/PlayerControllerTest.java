/*
 * Robolectric tests of PlayerController driving the shared players. The first test forces a POI
 * that has only text: the POI loads paused, split into sentences, and is spoken once play is
 * pressed. The other tests start route audio the way playRoute queues it. They then check that a
 * focus loss and the mute preference pause the track, and that stopPlayback pauses it and gives
 * audio focus back. Players, queues and preferences are singletons, so each test first puts them
 * into a known idle state.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import app.audio.SharedBus;
import app.audio.TtsHelper;
import app.audio.TtsHolder;
import app.audio2.PlaybackSource;
import app.audio2.PlayerState;
import app.audio2.PoiPlayer;
import app.audio2.SpeechQueue;
import app.guide.PoiItem;

import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.mtg.model.mobile.Poi;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import app.audio.AudioFocusManager;
import app.audio.AudioPlayerHolder;
import app.audio2.AudioPlayer;
import app.prefs.AppPreferences;

import com.cyrotia.model.AudioFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import playback.EnqueueAction;
import playback.QueueItem;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    @Test
    public void forcedPoiWithoutAudioIsReadAloudSentenceBySentenceOnPlay() {
        // Idling the main looper lets the engine's start callback run before anything is spoken.
        TtsHelper.initEngine(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        SpeechQueue.getInstance().clear();
        PoiPlayer.INSTANCE.stop(); // nothing plays
        TtsHelper.ready = false; // no speech language set yet: the POI starts without a spoken lead-in
        Poi poi = new Poi();
        poi.setId("p1");
        poi.setTitle("Town hall");
        // The body holds markup, an abbreviation with a full stop and a year followed by a full
        // stop, which the segment check below tests.
        poi.setBody("<p>Old town hall. Dr. Li built it in 1520. See it!</p>");
        FavoritesHelper.getUserFavoritePois().put("p1", new PoiItem(poi));

        PlayerController.forcePlayPoi("p1");
        // a forced POI is loaded paused with its text split into sentences
        PoiPlayer player = PoiPlayer.INSTANCE;
        assertSame(poi, player.currentPoi.poi);
        assertEquals(PlayerState.PAUSED, player.state);
        assertEquals(PlaybackSource.TTS, player.sourceType);
        // Expected split: the markup is gone, the cut comes after "Old town hall", and the rest
        // stays one segment with "Dr." and "1520." inside it and the final "!" dropped; the
        // leading space is kept.
        assertEquals(Arrays.asList("Old town hall", " Dr. Li built it in 1520. See it"), SharedBus.sharedConfig.segments);

        // the user presses play: the sentences are spoken
        player.togglePauseOrPlayCurrent();
        assertEquals(PlayerState.PLAYING, player.state);
        // The last text given to the engine is the final segment.
        assertEquals(" Dr. Li built it in 1520. See it", shadowOf(TtsHolder.instance.engine).getLastSpokenText());
    }

    /** Starts a POI's audio the way playRoute queues it: focus is granted and the track plays. */
    private static MediaPlayer startRouteAudio(String id) {
        SpeechQueue.getInstance().clear();
        PoiPlayer.INSTANCE.stop();
        TtsHelper.ready = false;
        PlayerController.instance.stopPlayback(); // no route audio left holding focus by an earlier test
        AudioPlayerHolder.instance.stop();
        EventBus.getInstance().initFullEngine(); // on a route
        String url = "http://media.example/pub/" + id + ".wav";
        // Registers a 60,000 ms track so the shadow player can open this URL; a URL without
        // registered info cannot be loaded, as PoiPlayerTest's missing track shows.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Poi poi = new Poi();
        poi.setId(id);
        poi.setTitle("Harbour");
        poi.setAudioFiles(Collections.singletonList(new AudioFile(url, new ArrayList<Number>())));
        // Queues the item on the focus manager's listener as playRoute does; the start it posts
        // runs once the looper idles.
        AudioFocusManager.instance.listener.onPlaybackQueued(new EnqueueAction(AudioPlayerHolder.instance, new QueueItem(new PoiItem(poi), 0)));
        ShadowLooper.idleMainLooper();
        assertTrue(AudioPlayer.instance.player.isPlaying());
        return AudioPlayer.instance.player;
    }

    @Test
    public void routeAudioPausesWhenFocusIsLostOrSoundIsMuted() {
        MediaPlayer mp = startRouteAudio("p7");
        // Advances five seconds of playback so the resume position can be checked later.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        AudioFocusManager.instance.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT); // a call comes in
        assertFalse(mp.isPlaying());

        // the user plays it again from the panel: it goes on where it paused; then mutes the guide
        PoiPlayer.INSTANCE.togglePauseOrPlayCurrent();
        PoiPlayer.INSTANCE.togglePauseOrPlayCurrent();
        assertTrue(mp.isPlaying());
        ShadowLooper.idleMainLooper();
        assertTrue(mp.getCurrentPosition() >= 5000);
        SharedPreferences prefs = (SharedPreferences) AppPreferences.sInstance.source;
        // The commit alone pauses the track, with no further looper idling.
        prefs.edit().putBoolean("mute", true).commit();
        assertFalse(mp.isPlaying());
        // Unmutes again so the muted setting does not carry into later steps.
        prefs.edit().putBoolean("mute", false).commit();
    }

    @Test
    public void stopPlaybackPausesRouteAudioAndGivesUpFocus() {
        MediaPlayer mp = startRouteAudio("p8");
        AudioFocusManager focus = AudioFocusManager.instance;
        // Besides pausing, the manager must drop its focused player and abandon focus with itself
        // as the listener.
        PlayerController.instance.stopPlayback();
        assertFalse(mp.isPlaying());
        assertNull(focus.focusedPlayer);
        assertSame(focus, shadowOf(focus.audioManager).getLastAbandonedAudioFocusListener());
    }
}
