package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.google.gson.JsonObject;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoNewPasswordActivityTest {
    @Test
    public void newPasswordIsStoredForTheLoggedInAccount() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        GuideServer server = new GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        // logged in, as HotelInfoLoginActivity leaves the account
        HotelInfoPreferences.storeToken(server.state().register(null, "anna@mail.example", "secret", new JsonObject()).token);
        HotelInfoPreferences.storeLogin("anna@mail.example");
        HttpRequestHelper.setToken(HotelInfoPreferences.getToken()); // as the app's background tasks hand it on
        try {
            // as HotelInfoProfileActivity.onChangePassPressed opens it
            HotelInfoNewPasswordActivity activity = Robolectric.buildActivity(HotelInfoNewPasswordActivity.class).setup().get();
            activity.passwordEditText.setText("fresh");
            activity.findViewById(R.id.hotelInfoSetPassButton).performClick();
            for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(activity.getString(R.string.hotel_info_change_password_success), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            assertNotNull(server.state().login("anna@mail.example", "fresh"));
            assertNull(server.state().login("anna@mail.example", "secret"));
        } finally {
            server.stop();
            System.clearProperty("guide.server");
        }
    }
}
