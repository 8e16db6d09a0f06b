package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.adapter.EventBus;
import app.adapter.ExtendedNavigationEngine;
import app.events.ActionEvent;
import app.events.MapUpdateEvent;
import app.guide.PoiItem;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelperTest;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.ui.activities.hotels.CityFromServer;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Route;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.vontobelcoaching.guide.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {
    @After
    public void forgetTheCity() throws Exception {
        MapCity.forget();
        AppData.getInstance().setSettingRoute(false);
        AppData.getInstance().setSelectedRouteId(0);
        MapCity.forgetGraphs();
        System.clearProperty("guide.server");
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A city with the old-town route through three POIs, its route screen opened for the given route id. */
    private static RouteActivity openOldTown(int routeId) {
        MapCity.start();
        JsonDoc doc = MapCity.oldTown();
        doc.routes.get("old-town").setPhoto(new String[] {"small.jpg", "large.jpg"});
        doc.mapArea = MapCity.area(true);
        MapCity.use(doc, doc.mapArea);
        return MapCity.open(RouteActivity.class, new Intent().putExtra("key_route_id", routeId));
    }

    @Test
    public void routeOpensOnTheMap() {
        RouteActivity activity = openOldTown(1);
        // the route's path runs through its waypoints; a guided route is followed by the full navigation engine
        VtmMapViewAdapter map = (VtmMapViewAdapter) activity.mapFragment.mapView;
        assertEquals(1, map.paths.size());
        List<LatLng> path = map.paths.keySet().iterator().next().points;
        assertEquals(3, path.size());
        assertEquals(47.37, path.get(0).getLat(), 1e-9);
        assertEquals(47.372, path.get(2).getLat(), 1e-9);
        assertEquals(2, map.getMarkers().size()); // its start and its end are pinned
        assertTrue(EventBus.getInstance().engine instanceof ExtendedNavigationEngine);
    }

    @Test
    public void theCitysRoutesFromTheServerAreListed() throws Exception {
        MapCity.start();
        CityFromServer.load(null); // the city entered through the app
        RouteActivity activity = MapCity.open(RouteActivity.class, new Intent().putExtra("key_route_id", 0));
        List<String> names = new java.util.ArrayList<>();
        for (Object route : activity.routeListFragment.routeAdapter.routes) {
            names.add(((Route) route).getName());
        }
        names.remove(0); // the free walk
        java.util.Collections.sort(names);
        assertEquals(java.util.Arrays.asList("Harbour to the bridge", "Lake promenade"), names);
    }

    @Test
    public void theRouteScreensSideButtonsDoTheirJobs() throws Exception {
        MapCity.start();
        CityFromServer.load("60b4e2a10c0ab5449a667101"); // the hotel and its city entered through the app
        RouteActivity route = MapCity.open(RouteActivity.class, new Intent().putExtra("key_route_id", 0)); // as a route's details open it
        MapCity.tap(route, R.id.toolbar_button_settings);
        assertTrue(route.settingsPopup.popupWindow.isShowing());
        route.settingsPopup.popup.getContentView().findViewById(R.id.hideSettingsButton).performClick(); // the popup's close button
        assertFalse(route.settingsPopup.popupWindow.isShowing());
        assertEquals(null, route.hintList);
        MapCity.tap(route, R.id.toolbar_button_help);
        assertTrue(route.hintList != null); // the screen's hints were asked for
        MapCity.tap(route, R.id.toolbar_button_back); // the first closes the place panel, the next the screen
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, route.poiPanel.panelLayout.getPanelState());
        MapCity.tap(route, R.id.toolbar_button_back);
        assertTrue(route.isFinishing());
        MapCity.tap(route, R.id.toolbar_button_home);
        assertEquals(HotelInfoHotelAndCityEnterActivity.class.getName(), shadowOf(route).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWalkThatCannotBeFoundIsTold() throws Exception {
        AppData.getInstance().setSettingRoute(true); // the walk's end is being picked on the map
        RouteActivity activity = openOldTown(0);
        // the walking graph loaded for this city covers only a town far away: no walk from here can be found
        GraphHopperHelper.loadGraphFrom(GraphHopperHelper.getInstance(), GraphHopperHelperTest.townGraph(tmp));
        MapCity.userAt(47.365, 8.54);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the screen sees the user is on the city's map
        VtmMapViewAdapter map = (VtmMapViewAdapter) activity.mapFragment.mapView;
        map.setMapCenter(new LatLng(47.37, 8.54)); // the user taps the old town
        MapCity.tapCentre(map);
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        assertEquals(activity.getString(R.string.could_not_find_route), message.getText().toString());
    }

    @Test
    public void aPlaceThatIsToldOpensTheClosedPlacePanel() {
        RouteActivity activity = openOldTown(1);
        MapCity.tap(activity, R.id.toolbar_button_back); // the user closes the place panel
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, activity.poiPanel.panelLayout.getPanelState());
        EventBus.getInstance().dispatch(new ActionEvent(0, "poi1")); // the player starts telling a place
        android.view.View screen = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 10; frame++) { // the panel slides up while the screen draws
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            screen.draw(canvas);
        }
        assertNotEquals(SlidingUpPanelLayout.PanelState.HIDDEN, activity.poiPanel.panelLayout.getPanelState());
    }

    @Test
    public void theCitysPlacesStayShownWhenTheMapIsRedrawn() {
        RouteActivity activity = openOldTown(1);
        EventBus.getInstance().dispatch(new MapUpdateEvent()); // as the navigator asks when the route is left
        int places = 0;
        for (Marker marker : ((VtmMapViewAdapter) activity.mapFragment.mapView).getMarkers().keySet()) {
            if (marker.getRelatedObject() instanceof PoiItem) {
                places++;
                assertNotEquals(R.drawable.empty, shadowOf(marker.getDrawable()).getCreatedFromResId());
            }
        }
        assertEquals(3, places);
    }
}
