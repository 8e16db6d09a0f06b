package navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.EventBus;
import app.adapter.ExtendedNavigationEngine;
import app.adapter.NavigationStatus;
import app.audio.TtsHolder;
import app.audio2.SpeechQueue;
import app.events.InstructionEvent;
import app.events.WaypointEvent;
import app.hotel.adapters.RouteViewHolder;
import app.location.LocationTracker;
import app.transport.TurnType;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.json.RouteDocWrapper;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.MapCity;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.activities.RouteDetailActivity;
import com.cyrotia.audioguide.ui.activities.hotels.CityFromServer;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelServer;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.codec.LanguageCode;
import com.cyrotia.mtg.model.json.DestinationInfoDoc;
import com.cyrotia.mtg.model.mobile.DirectionsLeg;
import com.cyrotia.mtg.model.mobile.DirectionsStep;
import com.cyrotia.mtg.model.mobile.HtmlInstructions;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.RouteStop;
import com.cyrotia.mtg.model.mobile.Waypoint;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import events.ConnectionEventListener;
import events.OffRouteEvent;
import events.RouteMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class RouteNavigatorTest {
    // the route: from waypoint a, 167 m north to b, then a right turn and 151 m east to the last waypoint c
    private final LatLng a = new LatLng(47.37, 8.54), b = new LatLng(47.3715, 8.54), c = new LatLng(47.3715, 8.542);
    private final DirectionsStep north = step(a, b, 1), east = step(b, c, 2);
    private ExtendedNavigationEngine engine;

    private static DirectionsStep step(LatLng from, LatLng to, int instruction) {
        DirectionsStep step = new DirectionsStep();
        step.setStartLocation(from);
        step.setEndLocation(to);
        step.setPath(new LatLng[] {from, to});
        HtmlInstructions text = new HtmlInstructions();
        text.setInstructionCode(instruction);
        text.setDirectionCode(32); // to the right
        step.setHtmlInstructions(text);
        return step;
    }

    private RouteActivity openRoute() {
        MapCity.start();
        JsonDoc doc = new JsonDoc("1");
        doc.destinationInfoDoc = new DestinationInfoDoc();
        RouteDocWrapper route = new RouteDocWrapper();
        route.setId("walk");
        route.setName("Walk");
        Waypoint start = new Waypoint(), end = new Waypoint();
        start.setLocation(a);
        end.setLocation(c);
        DirectionsLeg leg = new DirectionsLeg();
        leg.setSteps(new DirectionsStep[] {north, east});
        RouteStop stop = new RouteStop();
        stop.setLocation(c);
        stop.setLeg(leg);
        end.setRouteStop(stop); // the leg that leads to c
        route.setWaypoints(Arrays.asList(start, end));
        doc.routes.put(route.getId(), route);
        MapCity.use(doc, MapCity.area(false));
        // as the route's detail screen opens it
        RouteActivity activity = MapCity.open(RouteActivity.class, new Intent().putExtra("key_route_id", 1));
        engine = (ExtendedNavigationEngine) EventBus.getInstance().engine;
        return activity;
    }

    private static void fix(double lat, double lng) { // as the fused location client reports a position
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationTracker.instance.onLocationChanged(location);
    }

    @After
    public void forgetTheCity() throws Exception {
        MapCity.forget();
        System.clearProperty("guide.server");
    }

    @Test
    public void walkerIsToldTheTurnAndLeavingTheRouteIsNoticed() {
        RouteActivity activity = openRoute();
        int[] offRoute = {0};
        ConnectionEventListener listener = event -> offRoute[0]++;
        EventBus.getInstance().addListener(OffRouteEvent.class, listener);
        try {
            for (int i = 0; i <= 3; i++) {
                fix(47.37 + i * 0.0001, 8.54); // walking north from the start
            }
            assertSame(north, engine.timerState.currentStep);
            assertEquals(TurnType.hidden, activity.arrowController.getState());
            fix(47.3713, 8.54); // 22 m before the turn: the next step, shown as an arrow
            assertSame(east, engine.timerState.currentStep);
            assertEquals(TurnType.right, activity.arrowController.getState());
            assertEquals(RouteMode.route, engine.activeEngine.getMode());

            fix(47.3735, 8.541); // 220 m north of the way east
            fix(47.3735, 8.541);
            assertEquals(0, offRoute[0]);
            fix(47.3735, 8.541); // the third fix away in a row
            assertEquals(1, offRoute[0]);
            assertEquals(RouteMode.out_of_route, engine.activeEngine.getMode());
        } finally {
            EventBus.getInstance().removeListener(OffRouteEvent.class, listener);
        }
    }

    @Test
    public void oneStepBackDoesNotTurnTheWalkerRoundButSeveralDo() {
        openRoute();
        for (int i = 4; i <= 7; i++) {
            fix(47.37 + i * 0.0001, 8.54); // found on the way north, then walking on: forward confirmed
        }
        assertSame(engine.turnState, engine.activeEngine);
        fix(47.3706, 8.54); // one step back
        assertEquals(Direction.Forward, engine.timerState.direction);
        fix(47.3705, 8.54);
        fix(47.3704, 8.54); // the third step back in a row
        assertEquals(Direction.Reverse, engine.timerState.direction);
    }

    @Test
    public void walkerBackOnTheRouteIsFollowedToItsLastWaypointWhichEndsIt() {
        openRoute();
        assertEquals(NavigationStatus.INPROGRESS, EventBus.getInstance().status);
        assertEquals(RouteMode.out_of_route, engine.activeEngine.getMode()); // not on the route yet
        fix(47.3735, 8.541);
        assertEquals(RouteMode.out_of_route, engine.activeEngine.getMode());
        fix(47.3715, 8.541); // 75 m along the way east: found on the second step
        assertSame(engine.trackingState, engine.activeEngine);
        assertSame(east, engine.timerState.currentStep);
        for (int i = 1; i <= 3; i++) {
            fix(47.3715, 8.541 + i * 0.0002);
        }
        fix(47.3715, 8.5418); // 15 m before c
        assertNull(engine.timerState.routeHolder);
        assertEquals(0, AppData.getInstance().getSelectedRouteId());
        assertEquals(NavigationStatus.FINISH_REACHED, EventBus.getInstance().status);
    }

    @Test
    public void aRouteOfTheCityIsFollowedFromItsDetailsToItsEnd() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        GuideServer server = HotelServer.start();
        RouteActivity activity;
        try {
            // the city entered by the partner link: a tap on its panel of the enter screen opens its map
            Activity search = HotelServer.open(HotelServer.next(HotelServer.start(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://guide.example/p_600f1d4b0c0ab3a3829ad001/60b4e2a10c0ab5449a667101")))));
            HotelInfoHotelAndCityEnterActivity enter = (HotelInfoHotelAndCityEnterActivity) HotelServer.open(HotelServer.next(search));
            HotelServer.contentLoaded();
            long t = SystemClock.uptimeMillis();
            enter.secondPanel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            enter.secondPanel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            ActivityController<FastMapActivity> map = Robolectric.buildActivity(FastMapActivity.class, HotelServer.next(enter)).setup();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_neutralButton).performClick(); // the map's GPS note: Cancel
            ShadowLooper.idleMainLooper(); // the map's views are set up
            // Tours shows the city's routes; a row's map icon draws its route, opens nothing and hides the list
            RecyclerView list = map.get().routeListFragment.routeListView;
            assertFalse(list.isShown());
            RouteViewHolder row = tours(map.get(), "Harbour to the bridge");
            while (Shadows.shadowOf(map.get()).getNextStartedActivity() != null) {
                // the location permission asked on the way is no screen
            }
            row.mapIcon1.performClick();
            List<LatLng> path = ((VtmMapViewAdapter) map.get().mapView).paths.keySet().iterator().next().points;
            assertEquals(47.0505, path.get(0).getLat(), 1e-9);
            assertNull(Shadows.shadowOf(map.get()).getNextStartedActivity());
            assertFalse(list.isShown());
            // the row's Start, once the row is opened, opens the route's details
            tours(map.get(), "Harbour to the bridge").itemView.performClick();
            tours(map.get(), null).startButton.performClick();
            map.pause().stop(); // the route's details cover the map
            RouteDetailActivity details = MapCity.open(RouteDetailActivity.class, Shadows.shadowOf(map.get()).getNextStartedActivity());
            assertEquals("Harbour to the bridge", ((TextView) details.findViewById(R.id.route_name)).getText().toString());
            details.findViewById(R.id.btn_start).performClick();
            activity = MapCity.open(RouteActivity.class, Shadows.shadowOf(details).getNextStartedActivity());
        } finally {
            server.stop();
        }
        engine = (ExtendedNavigationEngine) EventBus.getInstance().engine;
        SpeechQueue.getInstance().clear();
        List<String> told = new ArrayList<>(); // as the navigator posts them: instructions, leaving the route, waypoints reached
        ConnectionEventListener instruction = event -> told.add(((InstructionEvent) event).point.getHtmlInstructions().makeText(LanguageCode.EN));
        ConnectionEventListener offRoute = event -> told.add("off the route");
        ConnectionEventListener waypoint = event -> told.add("at " + ((WaypointEvent) event).waypoint.getPois());
        EventBus.getInstance().addListener(InstructionEvent.class, instruction);
        EventBus.getInstance().addListener(OffRouteEvent.class, offRoute);
        EventBus.getInstance().addListener(WaypointEvent.class, waypoint);
        try {
            for (int i = 1; i <= 4; i++) {
                fix(47.0505 + i * 0.0001, 8.305); // walking north from the harbour
            }
            fix(47.0518, 8.305); // 22 m before the turn east
            assertEquals(TurnType.right, activity.arrowController.getState());
            for (int i = 0; i < 3; i++) {
                fix(47.054, 8.306); // 220 m north of the way east
            }
            assertEquals(RouteMode.out_of_route, engine.activeEngine.getMode());
            fix(47.052, 8.306); // back on the way east
            assertEquals(RouteMode.route, engine.activeEngine.getMode());
            for (int i = 1; i <= 4; i++) {
                fix(47.052, 8.306 + i * 0.0002); // on to the bridge
            }
            assertEquals(Arrays.asList("Turn right", "off the route", "at [600f1d4b0c0ab3a3829ae001]"), told);
            assertEquals(NavigationStatus.FINISH_REACHED, EventBus.getInstance().status);
            // at the bridge its name is told and its audio queued
            assertEquals("[TTS: Nearby: Chapel bridge, POI: Chapel bridge]", SpeechQueue.getInstance().pendingItems.toString());
        } finally {
            EventBus.getInstance().removeListener(InstructionEvent.class, instruction);
            EventBus.getInstance().removeListener(OffRouteEvent.class, offRoute);
            EventBus.getInstance().removeListener(WaypointEvent.class, waypoint);
        }
    }

    /** The row of the route named so (null: the open row) in the city map's route list, shown by Tours if hidden and scrolled to. */
    private static RouteViewHolder tours(FastMapActivity map, String name) {
        if (map.routeListHidden) map.findViewById(R.id.bottom_toolbar_routes_LL).performClick();
        ShadowLooper.idleMainLooper(); // the shown list is laid out
        RecyclerView list = map.routeListFragment.routeListView;
        assertTrue(list.isShown());
        List<?> routes = ((app.hotel.adapters.RouteListAdapter) list.getAdapter()).routes;
        for (int i = 0; name != null && i < routes.size(); i++) {
            if (name.equals(((com.cyrotia.mtg.model.mobile.Route) routes.get(i)).getName())) list.scrollToPosition(i); // the user scrolls to it
        }
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            RouteViewHolder row = (RouteViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (name == null ? row.startButton.isShown() : name.equals(row.titleText.getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void walkingUpToAnAutoPlayPoiSpeaksIt() throws Exception {
        MapCity.start();
        CityFromServer.load(null); // the city entered through the app: its POI Chapel bridge plays itself
        MapCity.open(RouteActivity.class, new Intent().putExtra("key_route_id", 0)); // the free walk
        Shadows.shadowOf(NetworkUtils.appState.powerManager).setIsScreenOn(false); // the phone is in a pocket
        SpeechQueue.getInstance().clear();
        fix(47.049, 8.307); // 330 m south of the bridge
        assertNotEquals("Chapel bridge", lastSpoken());
        fix(47.0518, 8.307); // 22 m from it: within its area
        assertEquals("Chapel bridge", lastSpoken());
    }

    private static String lastSpoken() {
        return Shadows.shadowOf(TtsHolder.instance.engine).getLastSpokenText();
    }
}
