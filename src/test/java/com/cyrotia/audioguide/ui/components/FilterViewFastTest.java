package com.cyrotia.audioguide.ui.components;

import static org.junit.Assert.assertEquals;

import app.guide.PoiItem;
import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.vontobelcoaching.guide.R;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class FilterViewFastTest {
    @After
    public void forgetTheCity() throws Exception { // AppData is process-wide: other tests start with no city
        for (String name : new String[] {"container", "destination"}) {
            java.lang.reflect.Field field = AppData.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(AppData.getInstance(), null);
        }
        AppData.getInstance().setMapSearchWordFilter(null);
        AppData.getInstance().getSelectedTags().clear(); // the default tag the filter picked
        System.clearProperty("guide.server");
    }

    @Test
    public void mapFilterCountsTheCitysPoisAndTypingNarrowsThem() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        AppPreferences.sInstance.setPreference("gps_popup_shown", "1");
        AppPreferences.sInstance.setPreference("hideGPSDialog", "1");
        AppPreferences.sInstance.setDestinationId("city-1");
        AppPreferences.sInstance.setHotelId("hotel-1");
        GuideServer server = new GuideServer(Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        try {
            JsonRequestHelper.fillAppDataContainer(AppData.getInstance().getContainer(), true, false);
        } finally {
            server.stop();
        }
        FastMapActivity activity = Robolectric.buildActivity(FastMapActivity.class).setup().get();
        FilterViewFast filter = activity.filterView;
        settle(filter);
        // with no tag picked the city's default tag is taken: its one POI is counted
        assertEquals("1", filter.poiFilteredText.getText().toString());
        activity.findViewById(R.id.search).performClick(); // the user opens the filter panel and types
        filter.searchWordEdit.setText("zz");
        settle(filter);
        assertEquals("0", filter.poiFilteredText.getText().toString());
        assertEquals("zz", AppData.getInstance().getMapSearchWordFilter());
        filter.searchWordEdit.setText("Wooden"); // a word of the POI's text, in any case
        settle(filter);
        assertEquals("1", filter.poiFilteredText.getText().toString());
        assertEquals("poi-c1", ((PoiItem) filter.filteredResults.get(0)).getId());
    }

    private static void settle(FilterViewFast filter) throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            if (filter.filterHandler != null) org.robolectric.Shadows.shadowOf(filter.filterThread.getLooper()).idle();
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
