/*
 * Checks two preference rules. The current language follows the device locale when the app takes
 * it (German stays "de", Polish falls back to "en") until a value is stored under
 * current_language. Push opt-out owners written through the shared instance are read back by a
 * freshly built AppPreferences, so they are kept outside the instance.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrotia.audioguide.AGApplication;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    @Test
    public void languageFollowsTheDeviceUnlessChosen() {
        // The default locale is global to the JVM, so it is restored in finally to keep other
        // tests unaffected.
        Locale before = Locale.getDefault();
        try {
            AppPreferences prefs = AppPreferences.sInstance;
            Locale.setDefault(Locale.GERMAN);
            assertEquals("de", prefs.getCurrentLanguage());
            Locale.setDefault(new Locale("pl"));
            assertEquals("en", prefs.getCurrentLanguage());
            prefs.setPreference("current_language", "it");
            assertEquals("it", prefs.getCurrentLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void pushOptOutsOutliveTheInstance() {
        AppPreferences prefs = AppPreferences.sInstance;
        prefs.addDisPushOwner("o1");
        prefs.addDisPushOwner("o2");
        // Two owners were added and one removed, so only "o2" should remain.
        prefs.removeDisPushOwner("o1");

        AppPreferences again = new AppPreferences((AGApplication) AGApplication.appContext);
        assertEquals(1, again.getDisPushOwners().size());
        assertTrue(again.getDisPushOwners().contains("o2"));
    }
}
