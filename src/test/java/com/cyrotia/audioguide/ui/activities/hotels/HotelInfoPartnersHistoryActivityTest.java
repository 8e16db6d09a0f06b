package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.hotel.adapters.PartnerHistoryHolder;
import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoPartnersHistoryActivityTest {
    @Test
    public void aVisitedPartnerInTheSameCityIsReopened() throws Exception {
        server.GuideServer server = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        AppPreferences.sInstance.setDestinationId("city-1");
        AppPreferences.sInstance.setHotelId("other-hotel");
        HashMap<String, String> partners = new HashMap<>();
        partners.put("hotel-1", "Hotel Lakeview@@en@@@@a.png@@1000@@city-1@@x@@1@@2");
        AppPreferences.sInstance.putStringMap("partnersData", partners);
        try {
            // as the menu's partners item opens it
            HotelInfoPartnersHistoryActivity screen = Robolectric.buildActivity(HotelInfoPartnersHistoryActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.partnersRecyclerView);
            for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
                Thread.sleep(25); // the places request of the screen's start
                ShadowLooper.idleMainLooper();
            }
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS); // two seconds after the list showed
            ((PartnerHistoryHolder) list.findViewHolderForAdapterPosition(1)).cell.performClick();

            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(HotelInfoHotelAndCityEnterActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("startGetFullCouchJson", false));
            assertEquals("hotel-1", ((android.content.SharedPreferences) AppPreferences.sInstance.source).getString("second_download_partner", null));
            assertEquals("Hotel Lakeview", AppPreferences.sInstance.getHotelName());
            assertTrue(Long.parseLong(AppPreferences.sInstance.getStringMap("partnersData").get("hotel-1").split("@@")[4]) > 1000); // visited now
            assertTrue(screen.isFinishing());
        } finally {
            server.stop();
            System.clearProperty("guide.server");
        }
    }
}
