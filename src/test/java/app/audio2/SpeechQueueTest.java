/*
 * Checks how the speech queue hands navigation instructions to the text-to-speech engine,
 * depending on the POI player's state. With the player free, an instruction is spoken at once and
 * nothing stays queued. While the player plays, instructions wait and only the newest is kept, and
 * resetting the player speaks that waiting one. The engine is a Robolectric shadow, so the last
 * spoken text is read back from it.
 */
package app.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.audio.TtsHelper;
import app.audio.TtsHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SpeechQueueTest {
    /**
     * Reads the text of the latest speak call from the shadow of the shared engine, so initEngine
     * must have run first.
     */
    private static String lastSpoken() {
        return shadowOf(TtsHolder.instance.engine).getLastSpokenText();
    }

    @Test
    public void instructionIsSpokenWhenPlayerIsFreeElseLatestWaitsForPoiEnd() {
        TtsHelper.initEngine(RuntimeEnvironment.getApplication());
        // Runs the tasks posted to the main looper so the engine's setup has finished before
        // anything is enqueued.
        ShadowLooper.idleMainLooper();
        SpeechQueue queue = SpeechQueue.getInstance();
        // The queue and the player are shared singletons, so leftovers from earlier tests are
        // cleared first.
        queue.clear();
        PoiPlayer.INSTANCE.stop(); // nothing plays

        queue.enqueueInstruction(new SpeechItem("Turn left"));
        assertEquals("Turn left", lastSpoken());
        assertTrue(queue.instructions.isEmpty());

        // while a POI plays, instructions wait and only the latest is kept
        PoiPlayer.INSTANCE.setState(PlayerState.PLAYING);
        queue.enqueueInstruction(new SpeechItem("Turn right"));
        queue.enqueueInstruction(new SpeechItem("Go straight"));
        assertEquals("Turn left", lastSpoken());
        // Two instructions were enqueued but only one is held, because the later one replaced the
        // earlier.
        assertEquals(1, queue.instructions.size());

        // the POI ends: the player is reset and the waiting instruction is spoken
        PoiPlayer.INSTANCE.reset();
        assertEquals(PlayerState.FREE, PoiPlayer.INSTANCE.state);
        assertEquals("Go straight", lastSpoken());
        assertTrue(queue.instructions.isEmpty());
    }
}
