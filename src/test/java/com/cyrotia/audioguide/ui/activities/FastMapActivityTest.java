/*
 * Robolectric tests of the city map screen. Most tests put a three-POI city with one route into
 * AppData through MapCity, open FastMapActivity with intent extras, and act on its
 * VtmMapViewAdapter through simulated taps and device positions. Walks and transit trips are
 * computed away from the main thread, so those tests poll AppData or the activity while idling the
 * main looper, using a local GuideServer named in the guide.server property. The @After method
 * empties every shared singleton and that property, because AppData, the loaded graphs and system
 * properties outlive a single test.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.guide.PoiItem;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelperTest;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.hotels.CityFromServer;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelServer;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.MapArea;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FastMapActivityTest {
    /**
     * Runs after each test, including a failed one, and clears the city, the route and transit
     * state, the selected route and the loaded walking graphs.
     */
    @After
    public void forgetTheCity() throws Exception {
        MapCity.forget();
        AppData.getInstance().setSettingRoute(false);
        AppData.getInstance().setCalculatedRoutePath(null);
        AppData.getInstance().setTransportStartPoint(null);
        AppData.getInstance().setTransportEndPoint(null);
        AppData.getInstance().setSettingTransport(false);
        AppData.getInstance().setSelectedRouteId(0);
        AppData.getInstance().getTransportPaths().clear();
        System.clearProperty("guide.server");
        MapCity.forgetGraphs();
    }

    /**
     * A fresh folder for each test, deleted afterwards; the last test builds its far-away walking
     * graph in it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A city of three POIs, its map opened for poi1 as a POI screen opens it (PoiBinding). */
    private static FastMapActivity openMapOfPoi1() {
        // Route 0 with a poiId opens the map focused on that single POI.
        return openMap(new Intent().putExtra("key_route_id", 0).putExtra("poiId", "poi1"));
    }

    /** A city of three POIs and a route through them, its map opened with the given extras. */
    private static FastMapActivity openMap(Intent extras) {
        MapCity.start();
        // Passing true adds a route-finding area over the same box, so walks can be computed
        // inside the city.
        MapArea area = MapCity.area(true);
        area.setOnlineTransport(true); // the city's transit is planned by the routing server
        MapCity.use(MapCity.oldTown(), area);
        return MapCity.open(FastMapActivity.class, extras);
    }

    @Test
    public void mapShowsThePoiAndTheUserAndATapOnThePoiOpensIt() {
        FastMapActivity activity = openMapOfPoi1();
        VtmMapViewAdapter map = (VtmMapViewAdapter) activity.mapView;
        // Only poi1 is marked. poi1 lies 0.001° north of 47.37, hence 47.371, and the map is
        // centred on it.
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().keySet().iterator().next();
        assertEquals(47.371, marker.getPoint().getLat(), 1e-9);
        assertEquals(47.371, map.getMapCenter().getLat(), 1e-5);
        assertEquals(8.54, map.getMapCenter().getLng(), 1e-5);

        // the device reports the user's position: the map's location layer shows it
        MapCity.userAt(47.372, 8.541);
        assertTrue(map.locationLayer.isEnabled());
        assertEquals(47.372, map.lastLocation.getLat(), 1e-9);

        // a tap on the POI's marker (at the map's centre) opens the POI's screen
        MapCity.tapCentre(map);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelInfoPOIActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("poi1", next.getStringExtra("poiId"));
    }

    @Test
    public void backClosesTheOpenFilterAndStaysOnTheMap() throws Exception {
        MapCity.start();
        CityFromServer.load("60b4e2a10c0ab5449a667101");
        FastMapActivity activity = Robolectric.buildActivity(FastMapActivity.class).setup().get();
        activity.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, activity.filterView.getVisibility());
        // With the filter open, back only hides the filter, so the activity keeps running.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.filterView.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void everyPoiOfTheCityHasItsMarkerAndATapOnAPictureShowsItsCard() throws Exception {
        MapCity.start();
        // HotelServer.start returns the running server, which is stopped in finally even when a
        // check fails.
        server.GuideServer server = HotelServer.start(); // the city, and the pictures the card shows, come from the server
        try {
            CityFromServer.loadFromTheAppsServer("60b4e2a10c0ab5449a667101");
            FastMapActivity activity = Robolectric.buildActivity(FastMapActivity.class).setup().get(); // as the city's Map opens it
            // The filter and marker threads have loopers of their own; settle idles them together
            // with the main looper, so all markers exist before they are read.
            MapCity.settle(activity);
            VtmMapViewAdapter map = (VtmMapViewAdapter) activity.mapView;
            Map<String, Marker> markers = new HashMap<>();
            for (Marker marker : map.getMarkers().keySet()) {
                markers.put(((PoiItem) marker.getRelatedObject()).getId(), marker);
            }
            // Four markers: the hotel's location plus three POIs of the server's city, compared by
            // id regardless of order.
            assertEquals(new HashSet<>(Arrays.asList("hotel_location", "600f1d4b0c0ab3a3829ae001", "600f1d4b0c0ab3a3829ae002",
                    "600f1d4b0c0ab3a3829ae003")), markers.keySet());
            map.setMapCenter(markers.get("600f1d4b0c0ab3a3829ae003").getPoint()); // a tap on the Water tower, a picture
            MapCity.tapCentre(map);
            assertEquals(View.VISIBLE, activity.poiPictureView.getVisibility());
            assertEquals("Water tower", activity.poiPictureView.pictureCaption.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRouteLinkOpensTheMapWithTheRouteDrawn() {
        // as a route link in an information page opens the map: the route's number and its POIs
        FastMapActivity activity = openMap(new Intent().putExtra("key_route_id", 1)
                .putStringArrayListExtra("poiList", new ArrayList<>(Arrays.asList("poi0", "poi1", "poi2"))));
        VtmMapViewAdapter map = (VtmMapViewAdapter) activity.mapView;
        // Route 1 is old-town, drawn as one path through its three waypoints, from poi0 at 47.37
        // to poi2 at 47.372.
        assertEquals(1, map.paths.size());
        List<LatLng> path = map.paths.keySet().iterator().next().points;
        assertEquals(3, path.size());
        assertEquals(47.37, path.get(0).getLat(), 1e-9);
        assertEquals(47.372, path.get(2).getLat(), 1e-9);
    }

    @Test
    public void inRouteModeATapOnTheMapDrawsTheWalkFromTheUser() throws Exception {
        // start(0) returns the port the stub server listens on, and the guide.server property
        // points the app's requests there.
        int port = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data")).start(0); // routes come from the server
        System.setProperty("guide.server", "http://127.0.0.1:" + port);
        // the device's sign-in at the app's start
        String token = (String) HttpRequestHelper.sendPostRequest("https://app.example/rest/auth/registerAnonym", Collections.singletonMap("deviceId", "d1")).getBody().get("token");
        HotelInfoPreferences.storeToken(token);
        FastMapActivity activity = openMapOfPoi1();
        VtmMapViewAdapter map = (VtmMapViewAdapter) activity.mapView;
        // From 47.36 to poi1 at 47.371 is 0.011° of latitude, about 1.22 km, which the toast below
        // reports as 1 km and some metres.
        MapCity.userAt(47.36, 8.54); // 1.2 km south
        // This toolbar button puts the map into route mode, where the next tap sets the walk's end
        // pin.
        activity.findViewById(R.id.bottom_toolbar_calc_route_LL).performClick();
        MapCity.tapCentre(map);
        // Polls at most 50 times with 100 ms sleeps, about five seconds, idling the main looper
        // each time so that results posted from the routing thread are delivered.
        for (int i = 0; i < 50 && AppData.getInstance().getCalculatedRoutePath() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // the walk runs from the user to the pin set where the map was tapped, and its length is told
        List<LatLng> walk = AppData.getInstance().getCalculatedRoutePath().points;
        LatLng pin = AppData.getInstance().getCalculatedRouteEndMarker().getPoint();
        assertEquals(47.36, walk.get(0).getLat(), 1e-9);
        assertEquals(pin.getLat(), walk.get(walk.size() - 1).getLat(), 1e-9);
        assertEquals(pin.getLng(), walk.get(walk.size() - 1).getLng(), 1e-9);
        assertTrue(map.paths.containsKey(AppData.getInstance().getCalculatedRoutePath()));
        String told = ShadowToast.getTextOfLatestToast();
        // (?s) lets the trailing .* span line breaks, so text after the distance does not fail the
        // match; \b stops the m from being the start of a longer word.
        assertTrue(told, told.matches("(?s)Route distance: 1 km \\d+ m\\b.*"));
    }

    @Test
    public void inTransitModeTwoTapsPlanTheTripAndDrawIt() throws Exception {
        int port = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data")).start(0); // trips come from the routing server
        System.setProperty("guide.server", "http://127.0.0.1:" + port);
        FastMapActivity activity = openMapOfPoi1();
        VtmMapViewAdapter map = (VtmMapViewAdapter) activity.mapView;
        // In transit mode the first tap below sets the trip's start at the current centre and the
        // second tap sets its end.
        activity.findViewById(R.id.toolbar_button_transport).performClick();
        LatLng start = map.getMapCenter();
        MapCity.tapCentre(map);
        // Moving the centre makes the second tap fall at 47.38/8.55.
        map.setMapCenter(new LatLng(47.38, 8.55));
        MapCity.tapCentre(map); // the end
        // Polls until a transport path appears, because the trip is planned through the server
        // away from the main thread.
        for (int i = 0; i < 50 && AppData.getInstance().getTransportPaths().isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // the planned trip is listed and its one walking leg is drawn from the start to the end
        assertEquals(1, AppData.getInstance().getTransportPlan().getItineraries().size());
        List<LatLng> leg = AppData.getInstance().getTransportPaths().get(0).points;
        assertEquals(start.getLat(), leg.get(0).getLat(), 1e-5);
        assertEquals(47.38, leg.get(leg.size() - 1).getLat(), 1e-5);
        assertTrue(map.paths.containsKey(AppData.getInstance().getTransportPaths().get(0)));
    }

    @Test
    public void aWalkThatCannotBeFoundIsToldAndItsWaitDialogCloses() throws Exception {
        FastMapActivity activity = openMapOfPoi1();
        // the walking graph loaded for this city covers only a town far away: no walk from here can be found
        GraphHopperHelper.loadGraphFrom(GraphHopperHelper.getInstance(), GraphHopperHelperTest.townGraph(tmp));
        MapCity.userAt(47.365, 8.54);
        activity.findViewById(R.id.bottom_toolbar_calc_route_LL).performClick();
        MapCity.tapCentre((VtmMapViewAdapter) activity.mapView);
        // Polls for up to about five seconds until waitDialog has been cleared.
        for (int i = 0; i < 50 && activity.waitDialog != null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNull(activity.waitDialog);
        // The message dialog shown after the failure is the latest one, and its text must be
        // could_not_find_route.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        assertEquals(activity.getString(R.string.could_not_find_route), message.getText().toString());
    }
}
