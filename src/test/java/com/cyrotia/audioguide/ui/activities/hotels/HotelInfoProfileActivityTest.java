/*
 * Runs the logged-in account screens against a local GuideServer. logIn registers a guest on the
 * server and copies the token, user id, login and first name into the app's preferences and HTTP
 * helper; stopServer tears the server down after each test. Each test taps buttons through click,
 * which waits for a new toast because the screens answer after a server round trip. It then checks
 * the toast text, the preferences and the server's user record.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.google.gson.JsonObject;
import com.vontobelcoaching.guide.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account screens of a logged-in guest: profile, new password, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class HotelInfoProfileActivityTest {
    /**
     * A fresh server per test, started in logIn and stopped in stopServer.
     */
    private server.GuideServer server;
    /**
     * The server's record of the registered guest, read after saves to see what reached the
     * server.
     */
    private server.GuideState.User user;

    @Before
    public void logIn() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        server = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", "Anna");
        // Registers with the password secret, so the password test can check that the old password
        // stops working.
        user = server.state().register(null, "anna@mail.example", "secret", profile);
        HotelInfoPreferences.storeToken(user.token);
        HotelInfoPreferences.storeUserId(user.userId);
        HotelInfoPreferences.storeLogin("anna@mail.example");
        HotelInfoPreferences.storeFirstName("Anna");
        com.cyrotia.utils.hotels.HttpRequestHelper.setToken(user.token); // as the app's log-in does
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("guide.server");
    }

    /**
     * Polls up to 200 times at 25 ms each until the latest toast text is no longer the reference
     * seen before the click. On timeout it returns quietly and leaves the assertion to fail.
     */
    private static void waitForToast(String before) throws Exception {
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == before; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void click(Activity screen, int id) throws Exception {
        // Taken before the click, so a toast from an earlier step does not end the wait.
        String before = ShadowToast.getTextOfLatestToast();
        screen.findViewById(id).performClick();
        waitForToast(before);
    }

    @Test
    public void profileIsEditedAndSaved() throws Exception {
        HotelInfoProfileActivity profile = Robolectric.buildActivity(HotelInfoProfileActivity.class).setup().get();
        // The form is filled from the stored first name and login.
        assertEquals("Anna", profile.firstNameEdit.getText().toString());
        assertEquals("anna@mail.example", ((EditText) profile.findViewById(R.id.HotelInfoEmailEditText)).getText().toString());
        profile.lastNameEdit.setText("Berg");
        click(profile, R.id.hotelInfoProfileSaveButton);
        assertEquals(profile.getString(R.string.profile_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("Berg", HotelInfoPreferences.getLastName());
        // Checked on both sides: the preferences and the server's profile for the user.
        assertEquals("Berg", user.profile.get("lastName").getAsString());

        // a password account may change its password
        View changePass = profile.findViewById(R.id.HotelInfoChangePassText);
        assertEquals(View.VISIBLE, changePass.getVisibility());
        changePass.performClick();
        assertEquals(HotelInfoNewPasswordActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newPasswordIsSetForTheLogin() throws Exception {
        HotelInfoNewPasswordActivity screen = Robolectric.buildActivity(HotelInfoNewPasswordActivity.class).setup().get();
        // An empty password is refused with a toast.
        click(screen, R.id.hotelInfoSetPassButton);
        assertEquals(screen.getString(R.string.hotel_info_pass_not_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.HotelInfoPassEditText)).setText("better");
        click(screen, R.id.hotelInfoSetPassButton);
        assertEquals(screen.getString(R.string.hotel_info_change_password_success), ShadowToast.getTextOfLatestToast());
        // Success closes the screen, and afterwards only the new password logs in.
        assertTrue(screen.isFinishing());
        assertNotNull(server.state().login("anna@mail.example", "better"));
        assertNull(server.state().login("anna@mail.example", "secret"));
    }

    @Test
    public void forgottenPasswordIsAskedForAKnownEmailOnly() throws Exception {
        HotelInfoForgotPasswordActivity screen = Robolectric.buildActivity(HotelInfoForgotPasswordActivity.class).setup().get();
        // The email field starts with the stored login.
        assertEquals("anna@mail.example", screen.emailEditText.getText().toString());
        click(screen, R.id.hotelInfoForgetButton);
        assertEquals(screen.getString(R.string.hotel_info_generate_password_success), ShadowToast.getTextOfLatestToast());
        screen.emailEditText.setText("nobody@mail.example");
        // An address the server does not know gets the failure toast.
        click(screen, R.id.hotelInfoForgetButton);
        assertEquals(screen.getString(R.string.hotel_info_generate_password_fail), ShadowToast.getTextOfLatestToast());
    }
}
