/*
 * Advances to the next step of the current stop's leg, announcing its instruction and setting its
 * first segment. At the leg's last step it instead waits for the stop to come within
 * stopNotificationDistance. Apart from that stop case, it ends by attaching turnState for forward
 * travel and arrivalState for reverse.
 */
package navigation;

import android.location.Location;

import com.cyrotia.mtg.model.mobile.DirectionsStep;

import app.adapter.ExtendedNavigationEngine;
import app.events.InstructionEvent;
import app.clicks.LocationReceiverBase;

import java.util.Arrays;

public final class StepNavigator extends BaseNavigator {
    public int stepIndex;

    public StepNavigator(ExtendedNavigationEngine extendedNavigationEngine) {
        super(extendedNavigationEngine);
    }

    @Override
    public final void updateLocation(Location location) {
        super.updateLocation(location);
        // At the leg's last step, being near the stop clears stepIndex, attaches segmentState and
        // forwards the fix. A current step not found in the leg gives index -1, so the first step
        // is taken as next.
        if (Arrays.asList(getSteps2()).indexOf(getController().timerState.currentStep) + 1 >= getSteps2().length) {
            if (isWithinRange(getController().timerState.routeStop.getLocation().getLat(), getController().timerState.routeStop.getLocation().getLng(), getController().stopNotificationDistance)) {
                this.stepIndex = 0;
                super.attachOwner(getController().segmentState);
                getController().updateLocation(location);
                return;
            }
        } else {
            this.stepIndex = Arrays.asList(getSteps2()).indexOf(getController().timerState.currentStep) + 1;
            DirectionsStep directionsStep = getSteps2()[this.stepIndex];
            DirectionsStep directionsStep2 = getController().timerState.currentStep;
            LocationReceiverBase.post(new InstructionEvent(directionsStep));
            getController().timerState.setCurrentStep(directionsStep);
            setSegmentForStep(directionsStep);
        }
        super.attachOwner(isForward() ? getController().turnState : getController().arrivalState);
    }
}
