package app.adapter;

import static org.junit.Assert.assertEquals;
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

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    @Test
    public void forcedPoiWithoutAudioIsReadAloudSentenceBySentenceOnPlay() {
        TtsHelper.initEngine(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        SpeechQueue.getInstance().clear();
        PoiPlayer.INSTANCE.stop(); // nothing plays
        TtsHelper.ready = false; // no speech language set yet: the POI starts without a spoken lead-in
        Poi poi = new Poi();
        poi.setId("p1");
        poi.setTitle("Town hall");
        poi.setBody("<p>Old town hall. Dr. Li built it in 1520. See it!</p>");
        FavoritesHelper.getUserFavoritePois().put("p1", new PoiItem(poi));

        PlayerController.forcePlayPoi("p1");
        // a forced POI is loaded paused with its text split into sentences
        PoiPlayer player = PoiPlayer.INSTANCE;
        assertSame(poi, player.currentPoi.poi);
        assertEquals(PlayerState.PAUSED, player.state);
        assertEquals(PlaybackSource.TTS, player.sourceType);
        assertEquals(Arrays.asList("Old town hall", " Dr. Li built it in 1520. See it"), SharedBus.sharedConfig.segments);

        // the user presses play: the sentences are spoken
        player.togglePauseOrPlayCurrent();
        assertEquals(PlayerState.PLAYING, player.state);
        assertEquals(" Dr. Li built it in 1520. See it", shadowOf(TtsHolder.instance.engine).getLastSpokenText());
    }
}
