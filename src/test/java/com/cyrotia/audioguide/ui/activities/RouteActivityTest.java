package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.adapter.EventBus;
import app.adapter.ExtendedNavigationEngine;
import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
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

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
    }

    @Test
    public void routeOpensOnTheMapAndInTheRouteList() {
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
        AppData.getInstance().setDestinationAndSetFields(new AppDataContainer(new DestinationDAO(doc), null, null, null, null, null, area, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("key_route_id", 1);
        RouteActivity activity = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // the route's path runs through its waypoints; a guided route is followed by the full navigation engine
        VtmMapViewAdapter map = (VtmMapViewAdapter) activity.mapFragment.mapView;
        assertEquals(1, map.paths.size());
        List<LatLng> path = map.paths.keySet().iterator().next().points;
        assertEquals(3, path.size());
        assertEquals(47.37, path.get(0).getLat(), 1e-9);
        assertEquals(47.372, path.get(2).getLat(), 1e-9);
        assertTrue(EventBus.getInstance().engine instanceof ExtendedNavigationEngine);
        // the route list offers the free walk, then the city's routes
        List<?> routes = activity.routeListFragment.routeAdapter.routes;
        assertEquals(2, routes.size());
        assertEquals("free_walk", ((Route) routes.get(0)).getId());
        assertEquals("Old Town", ((Route) routes.get(1)).getName());
    }
}
