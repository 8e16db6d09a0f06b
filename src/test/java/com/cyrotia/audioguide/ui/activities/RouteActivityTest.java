package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.EventBus;
import app.adapter.ExtendedNavigationEngine;
import app.hotel.adapters.RouteViewHolder;
import app.location.LocationTracker;
import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelperTest;
import com.cyrotia.audioguide.data.sqllite.DestinationDAO;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.json.RouteDocWrapper;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.json.DestinationInfoDoc;
import com.cyrotia.mtg.model.mobile.BoundingBox;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.MapArea;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Route;
import com.cyrotia.mtg.model.mobile.Waypoint;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {
    @After
    public void forgetTheCity() throws Exception { // AppData is process-wide: other tests start with no city
        for (String name : new String[] {"container", "destination"}) {
            java.lang.reflect.Field field = AppData.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(AppData.getInstance(), null);
        }
        AppData.getInstance().setSettingRoute(false);
        AppData.getInstance().setSelectedRouteId(0);
        java.lang.reflect.Field graphs = GraphHopperHelper.class.getDeclaredField("hoppers");
        graphs.setAccessible(true);
        ((java.util.Map<?, ?>) graphs.get(GraphHopperHelper.getInstance())).clear(); // no graph: walks come from the server
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A city with the old-town route through three POIs, its route screen opened for the given route id. */
    private static RouteActivity openOldTown(int routeId) {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        AppPreferences.sInstance.setPreference("gps_popup_shown", "1"); // the GPS dialogs were answered before
        AppPreferences.sInstance.setPreference("hideGPSDialog", "1");
        JsonDoc doc = new JsonDoc("1");
        doc.destinationInfoDoc = new DestinationInfoDoc();
        RouteDocWrapper route = new RouteDocWrapper();
        route.setId("old-town");
        route.setName("Old Town");
        route.setPhoto(new String[] {"small.jpg", "large.jpg"});
        List<Waypoint> waypoints = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Poi poi = new Poi();
            poi.setId("poi" + i);
            poi.setLocation(new LatLng(47.37 + i * 0.001, 8.54));
            doc.pois.put(poi.getId(), poi);
            Waypoint waypoint = new Waypoint();
            waypoint.setLocation(poi.getLocation());
            waypoint.getPois().add(poi.getId());
            waypoints.add(waypoint);
        }
        route.setWaypoints(waypoints);
        doc.routes.put(route.getId(), route);
        MapArea area = new MapArea();
        area.setBoundingBox(new BoundingBox(47.40, 8.58, 47.34, 8.50));
        area.setRouteFindingAreas(java.util.Collections.singletonMap("city_10-gh", area.getBoundingBox()));
        doc.mapArea = area;
        AppData.getInstance().setDestinationAndSetFields(new AppDataContainer(new DestinationDAO(doc), null, null, null, null, null, area, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("key_route_id", routeId);
        RouteActivity activity = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void routeOpensOnTheMapAndInTheRouteList() {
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
        // the route list offers the free walk, then the city's routes
        List<?> routes = activity.routeListFragment.routeAdapter.routes;
        assertEquals(2, routes.size());
        assertEquals("free_walk", ((Route) routes.get(0)).getId());
        assertEquals("Old Town", ((Route) routes.get(1)).getName());
        // start in a row of the list puts that row's route on the map
        startInRow(activity, 0);
        assertEquals(0, AppData.getInstance().getSelectedRouteId()); // the free walk
        startInRow(activity, 1);
        assertEquals(1, AppData.getInstance().getSelectedRouteId());
    }

    private static void startInRow(RouteActivity activity, int row) {
        RecyclerView list = activity.routeListFragment.routeListView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        ((RouteViewHolder) list.findViewHolderForAdapterPosition(row)).startButton.performClick();
    }

    @Test
    public void aWalkThatCannotBeFoundIsTold() throws Exception {
        AppData.getInstance().setSettingRoute(true); // the walk's end is being picked on the map
        RouteActivity activity = openOldTown(0);
        // the walking graph loaded for this city covers only a town far away: no walk from here can be found
        GraphHopperHelper.loadGraphFrom(GraphHopperHelper.getInstance(), GraphHopperHelperTest.townGraph(tmp));
        Location here = new Location("gps");
        here.setLatitude(47.365);
        here.setLongitude(8.54);
        LocationTracker.instance.onLocationChanged(here);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the screen sees the user is on the city's map
        VtmMapViewAdapter map = (VtmMapViewAdapter) activity.mapFragment.mapView;
        map.setMapCenter(new LatLng(47.37, 8.54)); // the user taps the old town
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        assertEquals(activity.getString(R.string.could_not_find_route), message.getText().toString());
    }
}
