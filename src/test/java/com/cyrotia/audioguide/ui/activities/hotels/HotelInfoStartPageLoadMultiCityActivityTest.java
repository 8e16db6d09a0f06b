package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoStartPageLoadMultiCityActivityTest {
    @Test
    public void loadsThePickedCityAndOpensItsEntry() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        GuideServer server = new GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        try {
            // as HotelInfoStartPageActivity opens it for a city picked in the list, on a device with no account yet
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelInfoStartPageLoadMultiCityActivity.class)
                    .putExtra("cityId", "600f1d4b0c0ab3a3829ad001");
            HotelInfoStartPageLoadMultiCityActivity activity =
                    Robolectric.buildActivity(HotelInfoStartPageLoadMultiCityActivity.class, intent).setup().get();
            for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            // the device was registered, the city confirmed and stored, and the city's entry screen opened
            assertFalse(HotelInfoPreferences.getToken().isEmpty());
            assertEquals("600f1d4b0c0ab3a3829ad001", AppPreferences.sInstance.getDestinationId());
            assertEquals("Lakeside", AppPreferences.sInstance.getRealDestinationName());
            assertTrue(AppPreferences.sInstance.getStringMap("citiesData").get("600f1d4b0c0ab3a3829ad001").startsWith("Lakeside@@"));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(HotelInfoHotelAndCityEnterActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("startGetFullCouchJson", false));
        } finally {
            server.stop();
            System.clearProperty("guide.server");
        }
    }
}
