package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;

import com.cyrotia.audioguide.data.AppData;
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
public class HotelInfoForgotPasswordActivityTest {
    @Test
    public void asksTheServerForANewPasswordAndShowsItsAnswer() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        GuideServer server = new GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        server.state().register(null, "anna@mail.example", "secret", new JsonObject());
        try {
            // as HotelInfoLoginActivity.onForgetPressed opens it
            HotelInfoForgotPasswordActivity activity = Robolectric.buildActivity(HotelInfoForgotPasswordActivity.class).setup().get();
            assertEquals(activity.getString(R.string.hotel_info_generate_password_success), ask(activity, "anna@mail.example"));
            assertEquals(activity.getString(R.string.hotel_info_generate_password_fail), ask(activity, "nobody@mail.example"));
            assertEquals(activity.getString(R.string.hotel_info_email_not_empty), ask(activity, ""));
        } finally {
            server.stop();
            System.clearProperty("guide.server");
        }
    }

    private static String ask(HotelInfoForgotPasswordActivity activity, String email) throws Exception {
        ShadowToast.reset();
        activity.emailEditText.setText(email);
        activity.findViewById(R.id.hotelInfoForgetButton).performClick();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
