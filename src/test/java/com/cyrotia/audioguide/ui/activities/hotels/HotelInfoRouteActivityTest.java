package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.guide.PoiItem;
import app.prefs.AppPreferences;
import app.transport.RoutePolyline;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.MapCity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.vontobelcoaching.guide.R;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoRouteActivityTest {
    @Before
    public void loadTheCityFromTheServer() throws Exception {
        AppPreferences.sInstance.setPreference("gps_popup_shown", "1"); // the GPS dialogs were answered before
        AppPreferences.sInstance.setPreference("hideGPSDialog", "1");
        CityFromServer.load();
    }

    @After
    public void forgetTheCity() throws Exception {
        CityFromServer.forget();
    }

    @Test
    public void recorderCardRecordsACommentOntoTheRoute() throws Exception {
        HotelInfoRouteActivity activity = Robolectric.buildActivity(HotelInfoRouteActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.poiIds.contains("600f1d4b0c0ab3a3829ae001")); // the city's POIs make the route
        activity.findViewById(R.id.recordStartImage).performClick();
        assertTrue(activity.soundRecorder.isRecording);
        assertTrue(activity.recordIndicator.isEnabled());
        java.nio.file.Files.write(Paths.get(activity.soundRecorder.filePath), new byte[] {1}); // what the microphone gave
        activity.findViewById(R.id.recordStopImage).performClick();
        ShadowLooper.idleMainLooper();
        // the recording is kept as today's comment marker and the card closes
        assertEquals(1, AppData.getInstance().getUserPOIsPlusTemporal().size());
        assertEquals(View.GONE, activity.soundRecorderCard.getVisibility());
        assertEquals(false, activity.recordIndicator.isEnabled());
    }

    @Test
    public void theGpsViewClaimsNothingWhileFixesArriveAndATapOpensItsHint() {
        HotelInfoRouteActivity activity = Robolectric.buildActivity(HotelInfoRouteActivity.class).setup().get();
        MapCity.userAt(47.05, 8.31);
        ShadowLooper.idleMainLooper();
        TextView gps = activity.findViewById(R.id.noGpsButton);
        assertEquals("", gps.getText().toString()); // the GPS icon alone
        assertTrue(gps.getCompoundDrawables()[1] != null);
        gps.performClick();
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        assertEquals(activity.getString(R.string.gps_off_notification), hint.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words measured as they are drawn
    public void sideButtonsShowTheirWholeWordsAndTakeTaps() {
        HotelInfoRouteActivity activity = Robolectric.buildActivity(HotelInfoRouteActivity.class).setup().get();
        MapCity.userAt(47.05, 8.31); // in the city: follow-me shows
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        for (int id : new int[] {R.id.toolbar_button_settings, R.id.toolbar_button_followme, R.id.toolbar_button_home,
                R.id.toolbar_button_back, R.id.toolbar_button_help}) {
            Button button = activity.findViewById(id);
            assertEquals(button.getText().toString(), 1, button.getLayout().getLineCount());
        }
        MapCity.tap(activity, R.id.toolbar_button_settings);
        assertTrue(activity.settingsPopup.popupWindow.isShowing());
        activity.settingsPopup.popup.getContentView().findViewById(R.id.hideSettingsButton).performClick(); // the popup's close button
        assertFalse(activity.settingsPopup.popupWindow.isShowing());
        MapCity.tap(activity, R.id.toolbar_button_home);
        assertEquals(HotelInfoHotelAndCityEnterActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words measured as they are drawn
    public void searchFieldNarrowsTheMarkersAndClearBringsThemBack() {
        // the route map as the journal's day opens it (HotelInfoPOICommentsGridActivity.showOnMap)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JournalPlaybackActivity.class)
                .putExtra("userPoiDate", System.currentTimeMillis()).putExtra("deviceId", "device-1");
        HotelInfoRouteActivity activity = Robolectric.buildActivity(JournalPlaybackActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        List<PoiItem> all = new ArrayList<PoiItem>(activity.mapFragment.poiList);
        assertTrue(all.size() > 1); // no word and no filter: every route POI is a marker
        // the narrow panel shows each of its buttons whole, its word on one line
        android.graphics.Rect shown = new android.graphics.Rect();
        for (int id : new int[] {R.id.searchWordButton, R.id.clearSearchButton, R.id.intersectOrUnionButton, R.id.cancelSubFilterButton, R.id.notebookButton, R.id.hideFilterButton}) {
            Button button = activity.findViewById(id);
            assertTrue(button.getText().toString(), button.getGlobalVisibleRect(shown) && shown.width() == button.getWidth()
                    && shown.height() == button.getHeight() && button.getLayout().getLineCount() == 1);
        }
        EditText field = activity.findViewById(R.id.searchWordText);
        field.setText("lion");
        activity.findViewById(R.id.searchWordButton).performClick();
        assertEquals(1, activity.mapFragment.poiList.size());
        assertEquals("Lion monument", ((PoiItem) activity.mapFragment.poiList.get(0)).poi.getTitle());
        assertMarkersAreTheList(activity);
        assertEquals("lion", AppData.getInstance().getMapSearchWordFilter()); // where the pass of the next start reads it
        // the city's map has no filter chosen: the latch and cancelling sub-filters run the pass again, the word still narrows it
        activity.findViewById(R.id.intersectOrUnionButton).performClick();
        assertMarkersAreTheList(activity);
        activity.findViewById(R.id.cancelSubFilterButton).performClick();
        assertEquals(1, activity.mapFragment.poiList.size());
        assertMarkersAreTheList(activity);
        activity.findViewById(R.id.clearSearchButton).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(all, activity.mapFragment.poiList);
        assertMarkersAreTheList(activity);
        activity.findViewById(R.id.intersectOrUnionButton).performClick();
        assertMarkersAreTheList(activity);
    }

    /** One marker a POI the pass left, and the hotel's: none kept from an earlier pass. */
    private static void assertMarkersAreTheList(HotelInfoRouteActivity activity) {
        Set<String> listed = new HashSet<>();
        for (Object poi : activity.mapFragment.poiList) listed.add(((PoiItem) poi).poi.getId());
        listed.add("hotel_location");
        List<String> drawn = new ArrayList<>();
        for (Marker marker : ((VtmMapViewAdapter) activity.mapFragment.mapView).getMarkers().keySet()) {
            drawn.add(((PoiItem) marker.getRelatedObject()).poi.getId());
        }
        assertEquals(listed.size(), drawn.size());
        assertEquals(listed, new HashSet<>(drawn));
    }

    @Test
    public void journalPlaysBackTheDaysTrack() {
        long day = System.currentTimeMillis();
        UserDb db = UserDb.getInstance(RuntimeEnvironment.getApplication());
        db.saveTracker(day, 46.95, 7.45, null, "device-2", "600f1d4b0c0ab3a3829ad001", null, false); // another device, the same second
        UserDb.resetTracker(); // a new track, as JournalTracker starts one
        for (int i = 0; i < 3; i++) {
            db.saveTracker(day + i * 60000L, 47.06 + i * 0.001, 8.32, null, "device-1", "600f1d4b0c0ab3a3829ad001", null, false);
        }
        // as HotelInfoPOICommentsGridActivity.showOnMap opens it for a day of the journal
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JournalPlaybackActivity.class)
                .putExtra("userPoiDate", day).putExtra("deviceId", "device-1");
        JournalPlaybackActivity activity = Robolectric.buildActivity(JournalPlaybackActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // every point stored for the day is an event, in time order, the first one starting the track
        assertEquals(activity.trackers, activity.events);
        assertEquals(3, activity.events.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(day + i * 60000L, activity.events.get(i).getTime());
            assertEquals(47.06 + i * 0.001, activity.events.get(i).getLat(), 1e-9);
        }
        assertEquals(Tracker.TYPE.start, activity.events.get(0).getType());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.journalControlsLayout).getVisibility());
        assertFalse(((HotelInfoRouteActivity) activity).handler.hasCallbacks(activity.updateRunnable)); // no follow-me checks
        // the day's track is drawn through its points and playback starts at its first event
        VtmMapViewAdapter map = (VtmMapViewAdapter) activity.mapFragment.mapView;
        assertTrue(!map.paths.isEmpty());
        for (RoutePolyline path : map.paths.keySet()) {
            assertEquals(activity.events.size(), path.points.size());
        }
        assertEquals(activity.events.get(0), activity.currentTracker);
        // then the marker steps along the track point by point and stops after the last
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals(activity.events.get(i), activity.currentTracker);
        }
        assertTrue(activity.animationPaused);
    }

    @Test
    public void aDayOfTwoWalksShowsEachAsItsOwnPath() {
        long day = System.currentTimeMillis();
        UserDb db = UserDb.getInstance(RuntimeEnvironment.getApplication());
        for (int walk = 0; walk < 2; walk++) {
            UserDb.resetTracker(); // each walk is a new track, as JournalTracker starts one
            for (int i = 0; i < 2; i++) {
                db.saveTracker(day + walk * 3600000L + i * 60000L, 47.06 + walk * 0.01 + i * 0.001, 8.32, null, "device-3",
                        "600f1d4b0c0ab3a3829ad001", null, false);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JournalPlaybackActivity.class)
                .putExtra("userPoiDate", day).putExtra("deviceId", "device-3");
        JournalPlaybackActivity activity = Robolectric.buildActivity(JournalPlaybackActivity.class, intent).setup().get();
        VtmMapViewAdapter map = (VtmMapViewAdapter) activity.mapFragment.mapView;
        assertTrue(!map.paths.isEmpty());
        for (RoutePolyline path : map.paths.keySet()) {
            assertEquals(2, path.points.size()); // a walk's own two points, no line from one walk to the next
        }
    }

    @Test
    public void aDayWithoutTracksSurvivesTurningTheDevice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JournalPlaybackActivity.class)
                .putExtra("userPoiDate", System.currentTimeMillis()).putExtra("deviceId", "device-4");
        org.robolectric.android.controller.ActivityController<JournalPlaybackActivity> screen =
                Robolectric.buildActivity(JournalPlaybackActivity.class, intent).setup();
        screen.recreate();
        assertEquals(0, screen.get().events.size());
        assertFalse(screen.get().isFinishing());
    }
}
