/*
 * Shared geometry and route bookkeeping for the navigators that follow a route. isOnSegment
 * projects the fix onto a segment and writes the length, along-track position and sideways offset
 * into the controller's routeState.bounds. getProgress, updateSegment and the off-route and
 * direction checks read those values, so the most recent isOnSegment call decides what they see.
 * Route position lives in the controller's timerState, and the countdowns in counter make
 * off-route and direction changes wait for repeated fixes.
 */
package navigation;

import android.location.Location;

import com.squareup.picasso.m_2;
import com.cyrotia.mtg.model.mobile.DirectionsStep;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Route;
import com.cyrotia.mtg.model.mobile.RouteStop;
import com.cyrotia.mtg.model.mobile.Waypoint;

import app.adapter.ExtendedNavigationEngine;
import app.adapter.GeoPoint3;
import app.adapter.NavigationEngine;
import app.adapter.RouteState;
import app.guide.RouteItem;
import app.clicks.LocationReceiverBase;
import app.util.GeoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseNavigator extends LocationReceiverBase {
    /**
     * Countdowns used by checkOffRoute (b), updateDirection (c) and RouteNavigator (d, e), each
     * reloaded from a.
     */
    public final m_2 counter;

    public BaseNavigator(ExtendedNavigationEngine extendedNavigationEngine) {
        super(extendedNavigationEngine);
        this.counter = new m_2(this);
    }

    @Override
    public final ExtendedNavigationEngine getController() {
        return (ExtendedNavigationEngine) ((NavigationEngine) this.target);
    }

    @Override
    public void updateLocation(Location location) {
        super.updateLocation(location);
    }

    /**
     * Along-track position from the latest isOnSegment call, measured from the segment start.
     */
    public final double getProgress() {
        return getController().routeState.bounds.coordinateY;
    }

    public final List getWaypoints() {
        Route route = ((RouteItem) getController().timerState.routeHolder).route;
        // No route gives an empty list, so indexOf then returns -1.
        return route == null ? new ArrayList() : route.getWaypoints();
    }

    public final void advanceWaypoint(Direction direction) {
        List waypoints = getWaypoints();
        // Neighbour index in the travel direction; List.get throws past either end of the list.
        int indexOf = getWaypoints().indexOf(getController().timerState.waypoint) + (direction == Direction.Forward ? 1 : -1);
        getController().timerState.waypoint = (Waypoint) waypoints.get(indexOf);
        RouteStop routeStop = getController().timerState.routeStop;
        if (getController().timerState.waypoint != null) {
            if (direction == Direction.Reverse) {
                if (getController().timerState.waypoint.getRouteStopReverse() != null) {
                    getController().timerState.routeStop = getController().timerState.waypoint.getRouteStopReverse();
                }
            } else if (getController().timerState.waypoint.getRouteStop() != null) {
                getController().timerState.routeStop = getController().timerState.waypoint.getRouteStop();
            }
        }
        DirectionsStep directionsStep = getController().timerState.currentStep;
        // Mirrors the step position: with 5 steps in the old stop's leg and the current step at
        // index 1, step 5 − 1 − 1 = 3 of the new stop's leg is taken.
        int size = (routeStop.getLeg().getSteps().length - Arrays.asList(routeStop.getLeg().getSteps()).indexOf(directionsStep)) - 1;
        getController().timerState.setCurrentStep(getController().timerState.routeStop.getLeg().getSteps()[size]);
        DirectionsStep directionsStep2 = getController().timerState.currentStep;
        // Find the first segment of the new step that the current location lies on
        int i = 1;
        while (true) {
            // No inner segment matched, so the last one, path[length−2] to the end location, is
            // tried; if it misses too, the new step stays current with the old segment and
            // progress.
            if (i >= directionsStep2.getPath().length - 1) {
                if (!updateSegment(directionsStep2.getPath()[directionsStep2.getPath().length - 2], directionsStep2.getEndLocation())) {
                    return;
                }
                break;
            }
            LatLng latLng = directionsStep2.getPath()[i];
            if (updateSegment(i == 1 ? directionsStep2.getStartLocation() : directionsStep2.getPath()[i - 1], latLng)) {
                break;
            }
            i++;
        }
        getController().timerState.setCurrentStep(directionsStep2);
    }

    /**
     * Flips timerState.direction once enough fixes in a row have position d behind the stored
     * progress and away from the step start. Any other fix reloads counter.c from counter.a, each
     * such fix decrements it, and reaching zero reloads it and flips the direction.
     */
    public final void updateDirection(double d) {
        if (!(d < getController().timerState.progress) || isWithinRange(getController().timerState.currentStep.getStartLocation().getLat(), getController().timerState.currentStep.getStartLocation().getLng(), getController().turnNotificationDistance)) {
            this.counter.c = this.counter.a;
        } else if (--this.counter.c <= 0) {
            this.counter.c = this.counter.a;
            if (isForward()) {
                getController().timerState.direction = Direction.Reverse;
            } else {
                getController().timerState.direction = Direction.Forward;
            }
        }
    }

    /**
     * Each fix off the current segment decrements counter.b and yields false until b reaches zero;
     * then b is reloaded and true is returned. A fix on the segment reloads b.
     */
    public final boolean checkOffRoute() {
        boolean offRoute = !isOnSegment(getController().timerState.segmentStart, getController().timerState.segmentEnd);
        if (offRoute) {
            m_2 counter = this.counter;
            if (--counter.b > 0) {
                return false;
            }
            counter.b = counter.a;
            return offRoute;
        }
        this.counter.b = this.counter.a;
        return offRoute;
    }

    // Projects the current location onto the segment; true if it lies within the corridor radius
    public final boolean isOnSegment(LatLng latLng, LatLng latLng2) {
        RouteState routeState = getController().routeState;
        Location location = (Location) this.payload;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        double projectX = GeoUtils.projectX(latitude, longitude);
        double radians = Math.toRadians(latitude) * 6371008.8d;
        double projectX2 = GeoUtils.projectX(latLng.getLat(), latLng.getLng());
        double radians2 = Math.toRadians(latLng.getLat()) * 6371008.8d;
        double projectX3 = GeoUtils.projectX(latLng2.getLat(), latLng2.getLng());
        double radians3 = Math.toRadians(latLng2.getLat()) * 6371008.8d;
        double distance = GeoUtils.planarDistance(projectX2, radians2, projectX3, radians3);
        // Scalar projection d of fix P onto A–B, measured from A, in planar coordinates (projectX,
        // scaled latitude). For A=(0,0), B=(100,0), P=(40,3): length 100, d 40 and, with
        // planarDistance as straight-line distance, offset 3, so P is on the segment for radius
        // 10. A zero-length segment makes d infinite or NaN and fails the range test.
        double d = (((radians3 - radians2) * (radians - radians2)) + ((projectX3 - projectX2) * (projectX - projectX2))) / distance;
        GeoPoint3 geoPoint3 = routeState.bounds;
        geoPoint3.coordinateX = distance;
        geoPoint3.coordinateY = d;
        double radius = routeState.radius;
        boolean outside;
        // P must lie at most radius before A or past B along the line, and its perpendicular
        // offset, by Pythagoras on |AP| and d, must be at most radius.
        if (d >= (-1.0d) * radius && d <= distance + radius) {
            geoPoint3.coordinateZ = Math.sqrt(Math.pow(GeoUtils.planarDistance(projectX2, radians2, projectX, radians), 2.0d) - Math.pow(d, 2.0d));
            outside = !(geoPoint3.coordinateZ <= radius);
        } else {
            outside = true;
        }
        return !outside;
    }

    /**
     * True when the planar distance from the fix to the given point, in isOnSegment's coordinates,
     * is at most d3.
     */
    public final boolean isWithinRange(double d, double d2, double d3) {
        RouteState routeState = getController().routeState;
        double latitude = ((Location) this.payload).getLatitude();
        double longitude = ((Location) this.payload).getLongitude();
        return GeoUtils.planarDistance(GeoUtils.projectX(latitude, longitude), Math.toRadians(latitude) * 6371008.8d, GeoUtils.projectX(d, d2), Math.toRadians(d) * 6371008.8d) <= d3;
    }

    public final boolean isForward() {
        return getController().timerState.direction == Direction.Forward;
    }

    /**
     * Only a hit stores A–B with the fix's progress and segment length; a miss leaves timerState
     * unchanged.
     */
    public final boolean updateSegment(LatLng latLng, LatLng latLng2) {
        if (isOnSegment(latLng, latLng2)) {
            getController().timerState.segmentStart = latLng;
            getController().timerState.segmentEnd = latLng2;
            getController().timerState.progress = getController().routeState.bounds.coordinateY;
            getController().timerState.segmentLength = getController().routeState.bounds.coordinateX;
            return true;
        }
        return false;
    }

    /**
     * First segment of the step, ending at path[1], or at the end location when the path has at
     * most one point; progress is not touched.
     */
    public final void setSegmentForStep(DirectionsStep directionsStep) {
        getController().timerState.segmentStart = directionsStep.getStartLocation();
        if (directionsStep.getPath().length > 1) {
            getController().timerState.segmentEnd = directionsStep.getPath()[1];
        } else {
            getController().timerState.segmentEnd = directionsStep.getEndLocation();
        }
    }

    /**
     * −radius is the smallest along-track value isOnSegment accepts, so the next comparison starts
     * from the beginning of the corridor.
     */
    public final void resetProgress() {
        getController().timerState.progress = getController().routeState.radius * -1.0d;
    }

    public final DirectionsStep[] getSteps2() {
        return getController().timerState.routeStop.getLeg().getSteps();
    }
}
