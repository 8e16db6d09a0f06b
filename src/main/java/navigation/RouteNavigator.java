/*
 * Runs one of several route-following behaviours, chosen by the mode fixed at construction. The
 * behaviours are advancing to the neighbouring waypoint, choosing between turn and arrival states,
 * stepping past a waypoint at a stop, re-locating the walker on the route, clearing the route, or,
 * by default, tracking progress and direction on the current segment. Every branch first passes
 * the fix to BaseNavigator, then updates the controller's timerState and usually attaches the next
 * state. Some branches also forward the fix to the controller.
 */
package navigation;

import android.location.Location;

import com.squareup.picasso.m_2;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.mtg.model.mobile.DirectionsStep;
import com.cyrotia.mtg.model.mobile.RouteStop;
import com.cyrotia.mtg.model.mobile.Waypoint;

import app.adapter.ExtendedNavigationEngine;
import app.events.DirectionChangedEvent;
import app.events.InstructionEvent;
import app.events.MapUpdateEvent;
import events.OffRouteEvent;
import app.events.WaypointEvent;
import events.RouteMode;
import app.guide.GuidedRoute;
import app.clicks.LocationReceiverBase;
import app.ui.UiCallbackHandler;

import java.util.List;

public final class RouteNavigator extends BaseNavigator {
    public final int mode;

    public RouteNavigator(ExtendedNavigationEngine extendedNavigationEngine, int mode) {
        super(extendedNavigationEngine);
        this.mode = mode;
    }

    @Override
    public final void updateLocation(Location location) {
        int i = this.mode;
        switch (i) {
            // Moves to the next waypoint in the current direction, with its stop and mirrored
            // step, posts DirectionChangedEvent, attaches routingState and forwards the fix.
            case 0:
                super.updateLocation(location);
                Direction direction = isForward() ? Direction.Forward : Direction.Reverse;
                advanceWaypoint(direction);
                NavigationState navigationState = getController().timerState;
                LocationReceiverBase.post(new DirectionChangedEvent());
                super.attachOwner(getController().routingState);
                getController().updateLocation(location);
                return;
            case 1:
                // Forward travel attaches turnState and reverse travel attaches arrivalState; the
                // fix is not forwarded, and only a UI callback on timerState is posted.
                super.updateLocation(location);
                super.attachOwner(isForward() ? getController().turnState : getController().arrivalState);
                NavigationState navigationState2 = getController().timerState;
                LocationReceiverBase.post(new UiCallbackHandler(navigationState2, 9));
                return;
            case 2:
                super.updateLocation(location);
                Direction direction2 = getController().timerState.direction;
                Direction direction3 = Direction.Forward;
                // Index of the waypoint after the current one in the travel direction; a current
                // waypoint missing from the list gives -1, which forward travel turns into 0, the
                // first waypoint.
                int indexOf = getWaypoints().indexOf(getController().timerState.waypoint);
                if (direction2 == direction3) {
                    indexOf++;
                } else {
                    indexOf--;
                }
                // A next waypoint exists: the current one is announced, and the next one becomes
                // current with its stop for this direction, if it has one.
                if (indexOf != getWaypoints().size() && indexOf != -1) {
                    getController().timerState.waypoint.toString();
                    Waypoint waypoint = getController().timerState.waypoint;
                    LocationReceiverBase.post(new WaypointEvent(waypoint, getController().observers.current()));
                    Direction direction4 = getController().timerState.direction;
                    List waypoints = getWaypoints();
                    int indexOf2 = getWaypoints().indexOf(getController().timerState.waypoint);
                    if (direction4 == direction3) {
                        indexOf2++;
                    } else {
                        indexOf2--;
                    }
                    Waypoint waypoint2 = (Waypoint) waypoints.get(indexOf2);
                    getController().timerState.waypoint = waypoint2;
                    if (getController().timerState.direction == direction3) {
                        if (waypoint2.getRouteStop() != null) {
                            getController().timerState.routeStop = waypoint2.getRouteStop();
                        }
                    } else if (waypoint2.getRouteStopReverse() != null) {
                        getController().timerState.routeStop = waypoint2.getRouteStopReverse();
                    }
                    // Steps are read from the routeStop just set, so the stop must be assigned
                    // before this line; the step's first segment follows.
                    getController().timerState.setCurrentStep(getSteps2()[0]);
                    setSegmentForStep(getController().timerState.currentStep);
                    DirectionsStep directionsStep = getController().timerState.currentStep;
                    LocationReceiverBase.post(new InstructionEvent(directionsStep));
                    super.attachOwner(isForward() ? getController().turnState : getController().arrivalState);
                } else {
                    // Past either end of the list: the last waypoint is announced, stopState is
                    // attached and the fix is forwarded.
                    Waypoint waypoint3 = getController().timerState.waypoint;
                    LocationReceiverBase.post(new WaypointEvent(waypoint3, getController().observers.current()));
                    super.attachOwner(getController().stopState);
                    getController().updateLocation(location);
                }
                return;
            case 3:
                super.updateLocation(location);
                // Off the route, a fix on a path segment of a leg puts the walker back on it: that
                // leg's waypoint, stop and step become current and trackingState confirms the
                // direction. Waypoints without a stop have no leg, as in RouteItem.computeTotals.
                for (Waypoint waypoint4 : (List<Waypoint>) getWaypoints()) {
                    RouteStop stop = waypoint4.getRouteStop();
                    for (DirectionsStep step : stop == null ? new DirectionsStep[0] : stop.getLeg().getSteps()) {
                        // Segments run between consecutive path points, starting at path[0]. The
                        // first hit in waypoint, step and path order wins, and updateSegment has
                        // already stored its endpoints and progress; if nothing matches, the state
                        // stays unchanged.
                        for (int k = 1; k < step.getPath().length; k++) {
                            if (updateSegment(step.getPath()[k - 1], step.getPath()[k])) {
                                getController().timerState.waypoint = waypoint4;
                                getController().timerState.routeStop = stop;
                                getController().timerState.setCurrentStep(step);
                                super.attachOwner(getController().trackingState);
                                return;
                            }
                        }
                    }
                }
                return;
            case 4:
                super.updateLocation(location);
                // Ends the route: waypoint, stop, step, path, segment and route holder are cleared
                // and the selected route id is set to 0; direction, progress and segmentLength
                // keep their values.
                NavigationState navigationState3 = getController().timerState;
                navigationState3.waypoint = null;
                navigationState3.routeStop = null;
                navigationState3.setCurrentStep(null);
                NavigationState navigationState4 = getController().timerState;
                navigationState4.segmentStart = null;
                navigationState4.segmentEnd = null;
                navigationState4.routeHolder = null;
                AppData.getInstance().setSelectedRouteId(0);
                LocationReceiverBase.post(new MapUpdateEvent());
                return;
            default:
                super.updateLocation(location);
                // Off route after checkOffRoute's countdown: startState is attached and the fix is
                // not forwarded.
                if (checkOffRoute()) {
                    GuidedRoute guidedRoute = getController().timerState.routeHolder;
                    LocationReceiverBase.post(new OffRouteEvent());
                    super.attachOwner(getController().startState);
                    return;
                }
                // Movement along the segment at or under thresholdDistance is ignored, as in
                // ApproachNavigator.
                double progress = getController().timerState.progress - getProgress();
                if (!(Math.abs(progress) > getController().thresholdDistance)) {
                    progress = 0.0d;
                }
                if (progress != 0.0d) {
                    // Forward movement reloads e and decrements d, and backward movement does the
                    // opposite. Only when one sense's counter reaches zero is the direction set,
                    // the position and length stored, routingState attached and the fix forwarded.
                    // If counter.a were 2, two forward fixes in a row would be needed, and a
                    // backward one in between restarts the count; until then the stored progress
                    // is left as it was.
                    double progress2 = getProgress();
                    // A direction change must be confirmed by several consecutive fixes
                    if (progress2 > getController().timerState.progress) {
                        m_2 counter = this.counter;
                        counter.e = counter.a;
                        int i2 = counter.d - 1;
                        counter.d = i2;
                        if (i2 > 0) {
                            return;
                        }
                        counter.d = counter.a;
                        getController().timerState.direction = Direction.Forward;
                    } else if (progress2 < getController().timerState.progress) {
                        m_2 counter2 = this.counter;
                        counter2.d = counter2.a;
                        int i3 = counter2.e - 1;
                        counter2.e = i3;
                        if (i3 > 0) {
                            return;
                        }
                        counter2.e = counter2.a;
                        getController().timerState.direction = Direction.Reverse;
                    } else {
                        return;
                    }
                    getController().timerState.progress = getProgress();
                    getController().timerState.segmentLength = getController().routeState.bounds.coordinateX;
                    super.attachOwner(getController().routingState);
                    getController().updateLocation(location);
                    return;
                }
                return;
        }
    }

    @Override
    public final RouteMode getMode() {
        // Mode 3 is the re-locating branch; every other mode reports route.
        if (this.mode != 3) {
            return RouteMode.route;
        }
        return RouteMode.out_of_route;
    }
}
