package com.cyrotia.audioguide.ui.activities;

import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.location.LocationTracker;
import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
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
import com.cyrotia.mtg.model.mobile.Waypoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A city put into AppData as the app's start puts it, and its map screens opened and touched as the user does. */
public final class MapCity {
    private MapCity() {
    }

    /** The app's start with the GPS dialogs answered before. */
    public static void start() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        AppPreferences.sInstance.setPreference("gps_popup_shown", "1");
        AppPreferences.sInstance.setPreference("hideGPSDialog", "1");
    }

    /** The city of doc (its map area, or none) as the city's data is loaded. */
    public static void use(JsonDoc doc, MapArea area) {
        AppData.getInstance().setDestinationAndSetFields(new AppDataContainer(new DestinationDAO(doc), null, null, null, null, null, area, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null));
    }

    /** A city with the route "old-town" (route 1) through POIs poi0..poi2, 0.001° apart northwards from 47.37/8.54. */
    public static JsonDoc oldTown() {
        JsonDoc doc = new JsonDoc("1");
        doc.destinationInfoDoc = new DestinationInfoDoc();
        RouteDocWrapper route = new RouteDocWrapper();
        route.setId("old-town");
        route.setName("Old Town");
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
        return doc;
    }

    /** The city's map area; with routeFinding, walks are found in it too. */
    public static MapArea area(boolean routeFinding) {
        MapArea area = new MapArea();
        area.setBoundingBox(new BoundingBox(47.40, 8.58, 47.34, 8.50));
        if (routeFinding) {
            area.setRouteFindingAreas(Collections.singletonMap("city_10-gh", new BoundingBox(47.40, 8.58, 47.34, 8.50)));
        }
        return area;
    }

    public static <T extends android.app.Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The city map's filter pass runs and its markers are drawn. */
    public static void settle(FastMapActivity map) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            if (map.filterView.filterHandler != null) org.robolectric.Shadows.shadowOf(map.filterView.filterThread.getLooper()).idle();
            org.robolectric.Shadows.shadowOf(map.markerUpdateThread.getLooper()).idle();
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    public static void userAt(double lat, double lng) {
        Location here = new Location("gps");
        here.setLatitude(lat);
        here.setLongitude(lng);
        LocationTracker.instance.onLocationChanged(here);
    }

    public static void tapCentre(VtmMapViewAdapter map) {
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A finger on the screen at the middle of the view (the route screen's buttons act on the touch). */
    public static void tap(android.app.Activity activity, int id) {
        android.view.View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        android.view.View screen = activity.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // while the finger rests, the window draws a frame (animations move)
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** AppData is process-wide: other tests start with no city. */
    public static void forget() throws Exception {
        for (String name : new String[] {"container", "destination"}) {
            java.lang.reflect.Field field = AppData.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(AppData.getInstance(), null);
        }
    }

    /** No walking graph: walks come from the server. */
    public static void forgetGraphs() throws Exception {
        java.lang.reflect.Field graphs = GraphHopperHelper.class.getDeclaredField("hoppers");
        graphs.setAccessible(true);
        ((java.util.Map<?, ?>) graphs.get(GraphHopperHelper.getInstance())).clear();
    }
}
