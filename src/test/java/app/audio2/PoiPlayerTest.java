/*
 * Robolectric tests of PoiPlayer. A forced POI with two tracks waits for play, pauses and resumes,
 * moves to the second track when the first completes, and frees the player after the last one. A
 * POI whose track cannot be loaded also leaves the player free. With speech ready, a text POI
 * starts only after its spoken lead-in finishes. Every test empties the speech queue and stops the
 * shared player first.
 */
package app.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.adapter.PlayerController;
import app.audio.TtsHelper;
import app.guide.PoiItem;

import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.model.AudioFile;
import com.cyrotia.mtg.model.mobile.Poi;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PoiPlayerTest {
    /**
     * Two tracks, registered below as 60,000 ms and 30,000 ms long.
     */
    private static final String A = "http://media.example/pub/a.wav", B = "http://media.example/pub/b.wav";

    @Test
    public void poiTracksPlayInTurnPauseResumeAndFreeThePlayerAtTheEnd() {
        SpeechQueue.getInstance().clear();
        PoiPlayer player = PoiPlayer.INSTANCE;
        player.stop();
        TtsHelper.ready = false; // no speech language set yet: the POI starts without a spoken lead-in
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(A), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(B), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Poi poi = new Poi();
        poi.setId("p2");
        poi.setTitle("Cathedral");
        poi.setAudioFiles(Arrays.asList(new AudioFile(A, new java.util.ArrayList<Number>()), new AudioFile(B, new java.util.ArrayList<Number>())));
        FavoritesHelper.getUserFavoritePois().put("p2", new PoiItem(poi));

        // Forcing loads the first track without starting it; idling lets it prepare.
        PlayerController.forcePlayPoi("p2");
        ShadowLooper.idleMainLooper();
        assertEquals(PlaybackSource.MEDIA, player.sourceType);
        assertEquals(DataSource.toDataSource(A), shadowOf(AudioPlayer.instance.player).getDataSource());
        assertFalse(AudioPlayer.instance.isPlaying()); // forced POIs wait for play

        // Each toggle flips between playing and paused; the third one resumes the same track.
        player.togglePauseOrPlayCurrent();
        assertTrue(AudioPlayer.instance.isPlaying());
        player.togglePauseOrPlayCurrent();
        assertEquals(PlayerState.PAUSED, player.state);
        assertFalse(AudioPlayer.instance.isPlaying());
        player.togglePauseOrPlayCurrent();
        assertTrue(AudioPlayer.instance.isPlaying());

        // the first track ends: the second is loaded and plays once prepared
        shadowOf(AudioPlayer.instance.player).invokeCompletionListener();
        assertEquals(DataSource.toDataSource(B), shadowOf(AudioPlayer.instance.player).getDataSource());
        ShadowLooper.idleMainLooper();
        assertTrue(AudioPlayer.instance.isPlaying());

        // the last track ends: the player is free for the next POI
        shadowOf(AudioPlayer.instance.player).invokeCompletionListener();
        assertEquals(PlayerState.FREE, player.state);
        assertNull(player.currentPoi);
        assertNull(SpeechController.getInstance().currentItem);
    }

    @Test
    public void aTrackThatCannotBeLoadedFreesThePlayer() {
        SpeechQueue.getInstance().clear();
        PoiPlayer player = PoiPlayer.INSTANCE;
        player.stop();
        TtsHelper.ready = false;
        Poi poi = new Poi();
        poi.setId("p4");
        poi.setTitle("Chapel");
        // a track the player cannot open
        poi.setAudioFiles(Arrays.asList(new AudioFile("http://media.example/pub/missing.wav", new java.util.ArrayList<Number>())));
        FavoritesHelper.getUserFavoritePois().put("p4", new PoiItem(poi));

        PlayerController.forcePlayPoi("p4");
        ShadowLooper.idleMainLooper();
        assertEquals(PlayerState.FREE, player.state); // free for the next POI
        assertNull(player.currentPoi);
    }

    @Test
    public void withSpeechReadyAPoiTextStartsOnlyAfterTheSpokenLeadIn() {
        TtsHelper.initEngine(org.robolectric.RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        SpeechQueue.getInstance().clear();
        PoiPlayer player = PoiPlayer.INSTANCE;
        player.stop();
        TtsHelper.ready = true;
        Poi poi = new Poi();
        poi.setId("p3");
        poi.setTitle("Bridge");
        poi.setBody("Stone bridge");
        FavoritesHelper.getUserFavoritePois().put("p3", new PoiItem(poi));

        PlayerController.forcePlayPoi("p3");
        // While the lead-in is still being spoken, no source is set yet.
        assertEquals(PlaybackSource.NONE, player.sourceType);
        // the engine reports the lead-in (id: utterance id, marker, sentence index) as done
        shadowOf(app.audio.TtsHolder.instance.engine).getUtteranceProgressListener().onDone("null##############0");
        // After the lead-in ends, the POI's body is handed to speech as pending text.
        assertEquals(PlaybackSource.TTS, player.sourceType);
        assertEquals("Stone bridge", app.audio.SharedBus.sharedConfig.pendingText);
        // Resets the static flag so later tests start with speech not ready.
        TtsHelper.ready = false;
    }
}
