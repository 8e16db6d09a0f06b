/*
 * Checks the chat login screen against a local stub guide server. The test starts the server,
 * points the "guide.server" system property at it and registers an admin account. It also stores a
 * guest token and the admin's e-mail, so the screen opens with that e-mail filled in. It then
 * drives the screen through a wrong password and the right one. The `logIn` helper waits after
 * each tap, because the login answer only shows up as a toast after the request finishes.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.google.gson.JsonObject;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoLoginForChatActivityTest {
    /**
     * Types the password and taps the login button, then waits for a different toast, polling up
     * to 200 rounds of 25 ms (about 5 s). Each round idles the main looper so the screen's posted
     * result can run. The loop compares the toast text by reference, so it stops as soon as a new
     * toast string object appears.
     */
    private static void logIn(HotelInfoLoginForChatActivity screen, String password) throws Exception {
        screen.passwordEditText.setText(password);
        String before = ShadowToast.getTextOfLatestToast();
        screen.findViewById(R.id.hotelInfoLoginButton).performClick();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == before; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void adminLogsInWithTheAccountAndKeepsTheGuestToken() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        server.GuideServer server = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        // The URL uses whatever port `start(0)` returns.
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        server.GuideState.User admin = server.state().register(null, "admin@hotel.example", "secret", new JsonObject());
        HotelInfoPreferences.storeToken("guest-token");
        HotelInfoPreferences.storeLogin("admin@hotel.example");

        HotelInfoLoginForChatActivity screen = Robolectric.buildActivity(HotelInfoLoginForChatActivity.class).setup().get();
        assertEquals("admin@hotel.example", screen.emailEditText.getText().toString());
        logIn(screen, "wrong");
        assertEquals(screen.getString(R.string.hotel_info_incorrect), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        logIn(screen, "secret");
        // The server is stopped and the property is cleared after the last request but before the
        // asserts below, so a failing assert there does not leave it running.
        server.stop();
        System.clearProperty("guide.server");
        assertTrue(screen.isFinishing());
        assertEquals(admin.token, HotelInfoPreferences.getToken());
        assertEquals(admin.userId, HotelInfoPreferences.getUserId());
        // The admin's token replaces the one in `HotelInfoPreferences`, while the earlier guest
        // token is still kept under the "token_for_chat" preference.
        assertEquals("guest-token", app.prefs.AppPreferences.sInstance.getStringPreference("token_for_chat"));
        assertEquals(HotelInfoStartPageActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
