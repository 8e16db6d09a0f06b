/*
 * Listens to map updates on the route screen. Zoom changes update the fragment's zoom level.
 * Rotations save the bearing in AppData. Moves and rotations both switch the route activity's
 * tracking mode to NONE, and other events are ignored.
 */
package app.ui;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.map.TrackingMode;
import com.cyrotia.audioguide.ui.activities.RouteActivity;

import org.oscim.core.MapPosition;
import org.oscim.event.Event;
import org.oscim.map.Map;

public final class RouteMapListener implements Map.UpdateListener {
    public final RouteMapFragment routeController;

    public RouteMapListener(RouteMapFragment routeController) {
        this.routeController = routeController;
    }

    @Override
    public final void onMapEvent(final Event e, final MapPosition mapPosition) {
        // Scale events only update the zoom level and never change the tracking mode.
        if (e.equals(Map.SCALE_EVENT)) {
            this.routeController.updateZoomLevel(mapPosition.getZoomLevel());
        } else {
            RouteActivity routeActivity;
            if (e.equals(Map.MOVE_EVENT)) {
                routeActivity = this.routeController.routeActivity;
                if (routeActivity == null) {
                    return;
                }
            } else {
                if (!e.equals(Map.ROTATE_EVENT)) {
                    return;
                }
                // The bearing is saved even when no route activity is attached.
                AppData.getInstance().setSavedBearing(mapPosition.getBearing());
                routeActivity = this.routeController.routeActivity;
                if (routeActivity == null) {
                    return;
                }
            }
            // Reached only for a move or rotate while a route activity is attached.
            routeActivity.setTrackingMode(TrackingMode.NONE);
        }
    }
}
