/*
 * Robolectric tests of SpeechController on a route. A waypoint with two POIs is announced in one
 * sentence, and then the POI bodies are read in order. An announcement the engine fails on still
 * lets its POI be read. A route instruction is spoken while nothing else plays. POIs are
 * registered among the user's favourites, which is where the lookups by id find them.
 */
package app.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.speech.tts.UtteranceProgressListener;

import app.adapter.EventBus;
import app.audio.TtsHelper;
import app.audio.TtsHolder;
import app.events.InstructionEvent;
import app.events.WaypointEvent;
import app.guide.PoiItem;
import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.mtg.codec.InstructionsCodec;
import com.cyrotia.mtg.codec.LanguageCode;
import com.cyrotia.mtg.model.mobile.DirectionsStep;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Waypoint;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SpeechControllerTest {
    /**
     * Registers a text-only POI under its id so that waypoints and forced plays can find it.
     */
    private static void poi(String id, String title, String body) {
        Poi poi = new Poi();
        poi.setId(id);
        poi.setTitle(title);
        poi.setBody(body);
        FavoritesHelper.getUserFavoritePois().put(id, new PoiItem(poi));
    }

    @Test
    public void waypointAnnouncesItsPoisThenPlaysThemOneAfterAnother() {
        TtsHelper.initEngine(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        SpeechQueue.getInstance().clear();
        PoiPlayer.INSTANCE.stop();
        ((SharedPreferences) AppPreferences.sInstance.source).edit().putBoolean("autoplay", true).commit();
        EventBus.getInstance().initFullEngine(); // on a route
        poi("p5", "Fountain", "Old fountain");
        poi("p6", "Tower", "Bell tower");
        Waypoint waypoint = new Waypoint();
        waypoint.setPois(Arrays.asList("p5", "p6"));

        EventBus.getInstance().dispatch(new WaypointEvent(waypoint, null));
        // Titles are joined with a comma and no space after "Nearby places: ".
        assertEquals("Nearby places: Fountain,Tower", shadowOf(TtsHolder.instance.engine).getLastSpokenText());
        // Both POIs wait in the queue while the announcement, a TTS item, is spoken.
        assertEquals(2, SpeechQueue.getInstance().pendingItems.size());
        assertEquals(SpeechType.TTS, SpeechController.getInstance().currentItem.type);

        // each utterance ends in turn (the engine reports it done): the POIs are read one after another
        ShadowLooper.idleMainLooper();
        java.util.List<String> spoken = new java.util.ArrayList<>(shadowOf(TtsHolder.instance.engine).getSpokenTextList());
        spoken.removeIf(String::isBlank); // the short pauses spoken before each POI
        assertEquals(Arrays.asList("Nearby places: Fountain,Tower", "Old fountain", "Bell tower"), spoken);
        // Once the queue is empty, the POI player is free again.
        assertEquals(PlayerState.FREE, PoiPlayer.INSTANCE.state);
        assertTrue(SpeechQueue.getInstance().pendingItems.isEmpty());
    }

    @Test
    public void anAnnouncementTheEngineFailsToSpeakStillLetsItsPoiPlay() {
        TtsHelper.initEngine(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        SpeechQueue.getInstance().clear();
        PoiPlayer.INSTANCE.stop();
        ((SharedPreferences) AppPreferences.sInstance.source).edit().putBoolean("autoplay", true).commit();
        EventBus.getInstance().initFullEngine(); // on a route
        poi("p5", "Fountain", "Old fountain");
        Waypoint waypoint = new Waypoint();
        waypoint.setPois(Arrays.asList("p5"));

        EventBus.getInstance().dispatch(new WaypointEvent(waypoint, null));
        // the engine reports an error for the announcement instead of its end
        final UtteranceProgressListener app = shadowOf(TtsHolder.instance.engine).getUtteranceProgressListener();
        // Forwards every end to the app's own listener as an error, so each utterance counts as
        // failed.
        TtsHolder.instance.engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override public void onStart(String id) { }
            @Override public void onDone(String id) { app.onError(id); }
            @Override public void onError(String id) { }
        });
        ShadowLooper.idleMainLooper();
        // The POI's body is still spoken after the failed announcement, and the queue ends empty.
        assertEquals("Old fountain", shadowOf(TtsHolder.instance.engine).getLastSpokenText());
        assertTrue(SpeechQueue.getInstance().pendingItems.isEmpty());
    }

    @Test
    public void routeInstructionIsSpokenWhileNothingPlays() {
        TtsHelper.initEngine(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        PoiPlayer.INSTANCE.stop();
        DirectionsStep step = new DirectionsStep();
        step.setHtmlInstructions(InstructionsCodec.encodeEn("Turn <b>left</b> onto <b>Main Street</b>"));

        EventBus.getInstance().dispatch(new InstructionEvent(step)); // as the route navigator posts it
        // The expected text comes from the decoded instruction rather than a literal, so the check
        // follows however makeText renders the markup.
        assertEquals(step.getHtmlInstructions().makeText(LanguageCode.EN), shadowOf(TtsHolder.instance.engine).getLastSpokenText());
    }
}
