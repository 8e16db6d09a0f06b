/*
 * NavigationEngine variant that holds one navigator object per navigation state, plus the distance
 * and speed settings they read. EventBus.initFullEngine fills all of these fields, and location
 * fixes go to whichever state activeEngine holds.
 */
package app.adapter;

import android.location.Location;

import app.clicks.LocationReceiverBase;

import navigation.FastNavigator;
import navigation.ModeApproachNavigator;
import navigation.NavigationState;
import navigation.RouteNavigator;
import navigation.StepNavigator;

public final class ExtendedNavigationEngine extends NavigationEngine {
    public RouteNavigator startState;
    /** On the route with the direction still to be confirmed; startState hands over to it. */
    public RouteNavigator trackingState;
    public RouteNavigator routingState;
    public ModeApproachNavigator turnState;
    public ModeApproachNavigator arrivalState;
    public RouteNavigator deviationState;
    public StepNavigator recalcState;
    public RouteNavigator segmentState;
    public RouteNavigator stopState;
    public FastNavigator finishState;
    public double thresholdDistance;
    public double speed;
    public NavigationState timerState;
    public double endpointRadius;
    public double turnNotificationDistance;
    public double stopNotificationDistance;

    @Override
    public final void updateLocation(Location location) {
        // Reads the active mode before delegating, so activeEngine must already be set; a fix that
        // arrives before initFullEngine finishes would throw NullPointerException here.
        this.activeEngine.getMode().name();
        super.updateLocation(location);
    }

    @Override
    public final LocationReceiverBase getEngine() {
        return this.finishState;
    }

    public ExtendedNavigationEngine(EventBus eventBus) {
        super(eventBus);
    }
}
