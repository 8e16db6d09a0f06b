/*
 * Robolectric tests of how events posted on the EventBus turn into speech. Before each test the
 * speech engine is started and the queue and POI player are emptied. One test checks that a
 * direction change is announced. The other posts two auto-play POIs coming into range and checks
 * that the one whose id is in the hidden set is not spoken.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.j4_2;

import app.audio.TtsHelper;
import app.audio.TtsHolder;
import app.audio2.PoiPlayer;
import app.audio2.SpeechQueue;
import app.events.DataLoadedEvent;
import app.events.DirectionChangedEvent;
import app.guide.PoiItem;
import app.util.IdSetHolder;

import com.cyrotia.mtg.model.mobile.Poi;

import environment.NetworkUtils;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayerEventHandlerTest {
    @Before
    public void nothingPlays() {
        // Idling after initEngine lets the engine finish starting before a test speaks.
        TtsHelper.initEngine(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        SpeechQueue.getInstance().clear();
        PoiPlayer.INSTANCE.stop();
    }

    /**
     * The last text the shadow engine was asked to speak.
     */
    private static String lastSpoken() {
        return shadowOf(TtsHolder.instance.engine).getLastSpokenText();
    }

    @Test
    public void directionChangeIsSpoken() {
        EventBus.getInstance().dispatch(new DirectionChangedEvent()); // as the route navigator posts it
        assertEquals("Direction changed", lastSpoken());
    }

    @Test
    public void autoPlayPoiComingIntoRangeIsAnnouncedUnlessTheUserHidIt() {
        shadowOf(NetworkUtils.appState.powerManager).setIsScreenOn(false); // the phone is in a pocket
        EventBus.getInstance().initFullEngine();
        // The same observer state is reused by both dispatches below, so its flags and id set
        // apply to each POI.
        j4_2 state = EventBus.getInstance().engine.observers.current();
        state.a = true; // as the route screen sets it
        Poi fountain = new Poi();
        fountain.setId("p7");
        fountain.setTitle("Fountain");
        fountain.setAutoPlay(true);
        Poi tower = new Poi();
        tower.setId("p8");
        tower.setTitle("Tower");
        tower.setAutoPlay(true);
        ((IdSetHolder) state.d).ids.add("p8"); // as the list's hide button does

        // as the location receiver posts the POIs that came into range
        EventBus.getInstance().dispatch(new DataLoadedEvent(Collections.singletonList(new PoiItem(fountain)), state));
        // The visible POI is announced by its title.
        assertEquals("Fountain", lastSpoken());
        EventBus.getInstance().dispatch(new DataLoadedEvent(Collections.singletonList(new PoiItem(tower)), state));
        // Still "Fountain": the tower, whose id was added to the set, gave the engine no new text.
        assertEquals("Fountain", lastSpoken());
    }
}
