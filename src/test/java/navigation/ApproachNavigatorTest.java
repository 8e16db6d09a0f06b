package navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.location.Location;

import app.adapter.EventBus;
import app.adapter.ExtendedNavigationEngine;
import app.events.InstructionEvent;

import com.cyrotia.mtg.model.mobile.DirectionsLeg;
import com.cyrotia.mtg.model.mobile.DirectionsStep;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.RouteStop;

import events.ConnectionEvent;
import events.ConnectionEventListener;
import events.OffRouteEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApproachNavigatorTest {
    private static DirectionsStep step(LatLng from, LatLng to) {
        DirectionsStep step = new DirectionsStep();
        step.setStartLocation(from);
        step.setEndLocation(to);
        step.setPath(new LatLng[] {from, to});
        return step;
    }

    private static void fix(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        EventBus.getInstance().onLocation(location, true);
    }

    @Test
    public void walkerGetsTheNextStepNearATurnAndIsOffRouteAfterThreeFixesAway() {
        // a leg of two steps: 111 m north from a to b, then 114 m east from b to the stop c
        LatLng a = new LatLng(47.0, 8.0), b = new LatLng(47.001, 8.0), c = new LatLng(47.001, 8.0015);
        DirectionsStep north = step(a, b), east = step(b, c);
        DirectionsLeg leg = new DirectionsLeg();
        leg.setSteps(new DirectionsStep[] {north, east});
        RouteStop stop = new RouteStop();
        stop.setLocation(c);
        stop.setLeg(leg);

        EventBus.getInstance().initFullEngine(); // as the route screen does for a guided route
        ExtendedNavigationEngine engine = (ExtendedNavigationEngine) EventBus.getInstance().engine;
        // the walker has been placed at the start of the first step, heading forward
        engine.timerState.routeStop = stop;
        engine.timerState.direction = Direction.Forward;
        engine.timerState.setCurrentStep(north);
        engine.turnState.setSegmentForStep(north);
        engine.turnState.resetProgress();
        engine.activeEngine = engine.turnState;

        List<ConnectionEvent> events = new ArrayList<>();
        ConnectionEventListener listener = events::add;
        EventBus.getInstance().addListener(InstructionEvent.class, listener);
        EventBus.getInstance().addListener(OffRouteEvent.class, listener);
        try {
            fix(47.0003, 8.0); // 33 m up the first step: nothing to say
            assertEquals(0, events.size());
            fix(47.0008, 8.0); // 22 m before the turn: the next step's instruction
            assertEquals(1, events.size());
            assertSame(east, ((InstructionEvent) events.get(0)).point);
            assertSame(east, engine.timerState.currentStep);
            assertSame(engine.turnState, engine.activeEngine);

            fix(47.0019, 8.00075); // 100 m north of the second step: one stray fix is not enough
            fix(47.001, 8.00075); // back on the step
            fix(47.0019, 8.00075);
            fix(47.0019, 8.00075);
            assertEquals(1, events.size());
            fix(47.0019, 8.00075); // the third fix away in a row: off the route
            assertEquals(2, events.size());
            assertEquals(OffRouteEvent.class, events.get(1).getClass());
            assertSame(engine.startState, engine.activeEngine);
        } finally {
            EventBus.getInstance().removeListener(InstructionEvent.class, listener);
            EventBus.getInstance().removeListener(OffRouteEvent.class, listener);
        }
    }
}
