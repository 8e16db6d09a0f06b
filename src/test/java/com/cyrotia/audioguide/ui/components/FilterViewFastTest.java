/*
 * Checks the map's filter panel on FastMapActivity with a city loaded. One test checks the count
 * of matching POIs as search words are typed. The other checks that markers are drawn only once
 * when two filter passes overlap. Filtering runs on the filter's own thread and marker drawing on
 * the activity's marker thread, and Robolectric does not run either thread's looper on its own, so
 * the tests idle them by hand together with the main looper. The city, the search word, the picked
 * tags and the server property are shared across the process, so each test ends by resetting them.
 */
package com.cyrotia.audioguide.ui.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.guide.PoiItem;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.MapCity;
import com.cyrotia.audioguide.ui.activities.hotels.CityFromServer;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FilterViewFastTest {
    @After
    public void forgetTheCity() throws Exception {
        MapCity.forget();
        AppData.getInstance().setMapSearchWordFilter(""); // as the app starts
        AppData.getInstance().getSelectedTags().clear(); // the default tag the filter picked
        System.clearProperty("guide.server");
    }

    @Test
    public void mapFilterCountsTheCitysPoisAndTypingNarrowsThem() throws Exception {
        MapCity.start();
        // The city is loaded before the activity is built, so the map and the filter already see
        // its POIs when they set up.
        CityFromServer.load("60b4e2a10c0ab5449a667101");
        FastMapActivity activity = Robolectric.buildActivity(FastMapActivity.class).setup().get();
        FilterViewFast filter = activity.filterView;
        settle(filter);
        // with no tag picked the city's default tag is taken: its three POIs are counted
        assertEquals("3", filter.poiFilteredText.getText().toString());
        assertEquals("Search by address", filter.addressText.getText().toString()); // no address typed yet
        assertEquals("", filter.addressSearchEdit.getText().toString());
        activity.findViewById(R.id.search).performClick(); // the user opens the filter panel and types
        filter.searchWordEdit.setText("zz");
        settle(filter);
        // "zz" matches none of the city's three POIs, and the typed word is also kept in AppData.
        assertEquals("0", filter.poiFilteredText.getText().toString());
        assertEquals("zz", AppData.getInstance().getMapSearchWordFilter());
        filter.searchWordEdit.setText("Wooden"); // a word of the POI's text, in any case
        settle(filter);
        assertEquals("1", filter.poiFilteredText.getText().toString());
        assertEquals("600f1d4b0c0ab3a3829ae001", ((PoiItem) filter.filteredResults.get(0)).getId());
        filter.searchWordEdit.setText("tower");
        settle(filter);
        assertEquals("1", filter.poiFilteredText.getText().toString());
        assertEquals("600f1d4b0c0ab3a3829ae003", ((PoiItem) filter.filteredResults.get(0)).getId());
    }

    @Test
    public void markersOfAFilterPassOvertakenByAnotherAreNotDrawnTwice() throws Exception {
        MapCity.start();
        CityFromServer.load("60b4e2a10c0ab5449a667101");
        FastMapActivity activity = Robolectric.buildActivity(FastMapActivity.class).setup().get();
        FilterViewFast filter = activity.filterView;
        settle(filter);
        Looper markerLooper = activity.markerUpdateThread.getLooper();
        CountDownLatch drawing = new CountDownLatch(1);
        // This task blocks the marker thread until the latch is counted down. As a result, the
        // first pass's markers are still waiting when the second pass finishes.
        new Handler(markerLooper).post(() -> { // the marker thread is still busy
            try {
                drawing.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        activity.findViewById(R.id.latchRL).performClick(); // a filter pass: the map is cleared, its markers to be collected
        // Idling the filter looper runs the pass, and idling the main looper then handles what
        // that pass posts back.
        shadowOf(filter.filterThread.getLooper()).idle();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.latchRL).performClick(); // another pass, its result due before the first one's markers
        shadowOf(filter.filterThread.getLooper()).idle();
        drawing.countDown();
        // Alternating rounds on the marker looper and the main looper let work that one thread
        // posts to the other run to the end after the latch is released.
        for (int i = 0; i < 5; i++) {
            shadowOf(markerLooper).idle();
            ShadowLooper.idleMainLooper();
        }
        List<String> drawn = new ArrayList<>();
        for (Marker marker : ((VtmMapViewAdapter) activity.mapView).getMarkers().keySet()) {
            drawn.add(((PoiItem) marker.getRelatedObject()).getId());
        }
        Collections.sort(drawn);
        // Sorting makes the check independent of the map's order. Each of the three POIs and the
        // hotel location must appear exactly once, so markers from the overtaken pass were not
        // added a second time.
        assertEquals(Arrays.asList("600f1d4b0c0ab3a3829ae001", "600f1d4b0c0ab3a3829ae002", "600f1d4b0c0ab3a3829ae003", "hotel_location"), drawn);
    }

    /**
     * Runs 20 rounds, about one second given the 50 ms sleeps, each idling the main looper, then
     * the filter looper, then the main looper again, so results passed between threads settle. The
     * filter looper step is skipped while filterHandler is still null.
     */
    private static void settle(FilterViewFast filter) throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            if (filter.filterHandler != null) org.robolectric.Shadows.shadowOf(filter.filterThread.getLooper()).idle();
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
