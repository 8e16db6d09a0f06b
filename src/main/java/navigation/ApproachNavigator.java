/*
 * Handles each fix while a route segment is being followed. It either reports leaving the route,
 * ignores small moves, or picks the next state from the direction, the step end, the segment end
 * and how close the stop is. Position tests go through BaseNavigator, which writes the fix's
 * projection into the controller's routeState, while progress and segment state live in the shared
 * timerState. After a new state is attached, the fix is passed on to the controller, except in the
 * slow off-route case.
 */
package navigation;

import android.location.Location;

import com.cyrotia.mtg.model.mobile.LatLng;

import app.adapter.ExtendedNavigationEngine;
import events.LocationEvent;
import events.OffRouteEvent;
import app.guide.GuidedRoute;
import app.clicks.LocationReceiverBase;

public abstract class ApproachNavigator extends BaseNavigator {
    public ApproachNavigator(ExtendedNavigationEngine extendedNavigationEngine) {
        super(extendedNavigationEngine);
    }

    @Override
    public final void updateLocation(Location location) {
        BaseNavigator baseNavigator;
        super.updateLocation(location);
        if (checkOffRoute()) {
            GuidedRoute guidedRoute = getController().timerState.routeHolder;
            LocationReceiverBase.post(new OffRouteEvent());
            // Off route, the fix's speed picks the next state. Above the controller's speed,
            // finishState is attached and the fix is forwarded below; otherwise startState is
            // attached and the call returns without forwarding.
            if (((Location) this.payload).getSpeed() > getController().speed) {
                super.attachOwner(getController().finishState);
                getController().controller.dispatch(new LocationEvent(getController().activeEngine.getMode()));
            } else {
                super.attachOwner(getController().startState);
                getController().controller.dispatch(new LocationEvent(getController().activeEngine.getMode()));
                return;
            }
        } else {
            // Stored progress minus the position just computed by checkOffRoute; a magnitude at or
            // under thresholdDistance counts as no movement and ends the call. With threshold 5
            // and stored 40, a new 43 is ignored while 48 goes on.
            double progress = getController().timerState.progress - getProgress();
            if (!(Math.abs(progress) > getController().thresholdDistance)) {
                progress = 0.0d;
            }
            if (progress != 0.0d) {
                // Mode 0 treats the move as deviating when, after updateDirection, the direction
                // is not Forward; every other mode treats it as deviating when the direction is
                // Forward.
                ModeApproachNavigator modeApproachNavigator = (ModeApproachNavigator) this;
                boolean reversed;
                switch (modeApproachNavigator.mode) {
                    case 0:
                        modeApproachNavigator.updateDirection(modeApproachNavigator.getProgress());
                        reversed = modeApproachNavigator.getController().timerState.direction != Direction.Forward;
                        break;
                    default:
                        modeApproachNavigator.updateDirection(modeApproachNavigator.getProgress());
                        reversed = modeApproachNavigator.isForward();
                        break;
                }
                if (reversed) {
                    resetProgress();
                    baseNavigator = getController().deviationState;
                } else {
                    getController().timerState.progress = getProgress();
                    getController().timerState.segmentLength = getController().routeState.bounds.coordinateX;
                    // Near the step end within turn distance, the state hands over to recalcState
                    // (the step navigator) before any segment or stop check.
                    if (isWithinRange(getController().timerState.currentStep.getEndLocation().getLat(), getController().timerState.currentStep.getEndLocation().getLng(), getController().turnNotificationDistance)) {
                        resetProgress();
                        baseNavigator = getController().recalcState;
                    } else {
                        // Near the end of the current segment: move on to the next path segment
                        if (getController().timerState.progress >= getController().timerState.segmentLength - getController().endpointRadius) {
                            resetProgress();
                            // Shifts one segment along currentPath: the old end becomes the start,
                            // and the next point becomes the end, or the step's end location for
                            // the last segment. With five points and segmentEnd at index 2 the
                            // segment becomes path[2]–path[3]; at index 3 it becomes path[3]–end
                            // location. An end not found in the path leaves the segment as it was.
                            int indexOf = getController().timerState.currentPath.indexOf(getController().timerState.segmentEnd);
                            if (indexOf != -1) {
                                getController().timerState.segmentStart = (LatLng) getController().timerState.currentPath.get(indexOf);
                                if (getController().timerState.currentPath.indexOf(getController().timerState.segmentEnd) + 1 >= getController().timerState.currentPath.size() - 1) {
                                    getController().timerState.segmentEnd = getController().timerState.currentStep.getEndLocation();
                                } else {
                                    getController().timerState.segmentEnd = (LatLng) getController().timerState.currentPath.get(getController().timerState.currentPath.indexOf(getController().timerState.segmentEnd) + 1);
                                }
                            }
                        }
                        if (isWithinRange(getController().timerState.routeStop.getLocation().getLat(), getController().timerState.routeStop.getLocation().getLng(), getController().stopNotificationDistance)) {
                            resetProgress();
                            baseNavigator = getController().segmentState;
                        } else {
                            // Not near the stop: no state is attached and the fix is not
                            // forwarded.
                            return;
                        }
                    }
                }
                super.attachOwner(baseNavigator);
            } else {
                return;
            }
        }
        getController().updateLocation(location);
    }
}
