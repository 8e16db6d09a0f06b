/*
 * Mutable route position shared by the navigators through the controller's timerState, from the
 * route and waypoint down to the segment being followed and the progress along it.
 */
package navigation;

import com.cyrotia.mtg.model.mobile.DirectionsStep;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.RouteStop;
import com.cyrotia.mtg.model.mobile.Waypoint;

import app.guide.GuidedRoute;
import app.util.RecorderTickListener;

import java.util.Arrays;
import java.util.List;

public final class NavigationState extends RecorderTickListener {
    public GuidedRoute routeHolder;
    public Waypoint waypoint;
    public RouteStop routeStop;
    public Direction direction;
    public DirectionsStep currentStep;
    public List currentPath;
    public LatLng segmentStart;
    public LatLng segmentEnd;
    public double progress;
    public double segmentLength;

    public NavigationState(int recordingDelay) {
        super(recordingDelay);
    }

    /**
     * Keeps currentPath as a fixed-size list view over the step's path so indexOf can find points;
     * a null step clears both.
     */
    public final void setCurrentStep(DirectionsStep step) {
        this.currentStep = step;
        this.currentPath = step != null ? Arrays.asList(step.getPath()) : null;
    }
}
