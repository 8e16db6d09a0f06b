/*
 * Tests the order in which route instructions and POI texts are spoken, using Robolectric's
 * TextToSpeech shadow. The first part plays one POI text to its end, so that the player returns to
 * FREE. The second part queues an instruction and a pending POI while a POI plays. It then resets
 * the player and checks that the instruction is spoken before the queued POI. SpeechQueue,
 * PoiPlayer and TtsHolder are singletons, so the queue is cleared and the player stopped first.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import app.adapter.EventBus;
import app.adapter.PlayerController;
import app.audio.TtsHelper;
import app.audio.TtsHolder;
import app.audio2.PlayerState;
import app.audio2.PoiPlayer;
import app.audio2.SpeechItem;
import app.audio2.SpeechQueue;
import app.audio2.SpeechRequest;
import app.guide.PoiItem;
import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.mtg.model.mobile.Poi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ListenerRegistryTest {
    /**
     * Builds a PoiItem and also puts it into the user favourite POIs under its id before returning
     * it, so the item can be reached by id.
     */
    private static PoiItem poi(String id, String body) {
        Poi poi = new Poi();
        poi.setId(id);
        poi.setTitle(id);
        poi.setBody(body);
        PoiItem item = new PoiItem(poi);
        FavoritesHelper.getUserFavoritePois().put(id, item);
        return item;
    }

    @Test
    public void afterAnInstructionTheNextPoiStartsEvenWhenAnEarlierTextWasRead() {
        TtsHelper.initEngine(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        SpeechQueue queue = SpeechQueue.getInstance();
        queue.clear();
        PoiPlayer player = PoiPlayer.INSTANCE;
        player.stop();
        TtsHelper.ready = false;
        ((SharedPreferences) AppPreferences.sInstance.source).edit().putBoolean("autoplay", true).commit();
        EventBus.getInstance().initFullEngine(); // on a route
        poi("p11", "Old gate. Built in 1500");
        PlayerController.forcePlayPoi("p11");
        player.togglePauseOrPlayCurrent();
        ShadowLooper.idleMainLooper(); // the text is read to its end
        assertEquals(PlayerState.FREE, player.state);

        // a POI plays while the route gives an instruction and queues the next POI
        player.setState(PlayerState.PLAYING);
        queue.enqueueInstruction(new SpeechItem("Turn right"));
        // The request is added straight to pendingItems, so it waits behind the instruction and is
        // not spoken at once.
        queue.pendingItems.add(new SpeechRequest(poi("p12", "Bell tower")));
        player.reset(); // that POI ends: the instruction is spoken first
        assertEquals("Turn right", shadowOf(TtsHolder.instance.engine).getLastSpokenText());
        ShadowLooper.idleMainLooper();
        // The queued POI is heard only after the looper has run, so it starts after the
        // instruction's utterance rather than replacing it.
        assertEquals("Bell tower", shadowOf(TtsHolder.instance.engine).getLastSpokenText());
    }
}
