/*
 * Robolectric test of choosing a speech language. After the engine starts, speech is not ready
 * because the device language has no voice. A voice for German is then added and "de" is stored as
 * the destination language. The test calls onInit again by hand and checks that the engine
 * switches to Germany's locale and that speech becomes ready.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;

import app.prefs.AppPreferences;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TtsHelperTest {
    @Test
    public void startedEngineSpeaksTheDestinationLanguageWhenItHasIt() {
        ShadowLooper.idleMainLooper(); // the engine of the app's start reports it is ready
        assertFalse(TtsHelper.ready); // the device language has no voice here

        // Makes a German voice available before init runs again.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        ((SharedPreferences) AppPreferences.sInstance.source).edit().putString("destination_language", "de").commit();
        // Calls the init callback directly, so the language is chosen from the stored "de"
        // preference.
        TtsHolder.instance.onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.GERMANY, shadowOf(TtsHolder.instance.engine).getCurrentLanguage());
        assertTrue(TtsHelper.ready);
        assertEquals(TextToSpeech.SUCCESS, TtsHelper.ttsStatus);
    }
}
