/*
 * Draws the result of a route calculation on the map of a RouteActivity and forwards zoom changes
 * to its map fragment. The current route is kept in AppData. Each new path first removes the
 * stored route from the map, then replaces it in AppData and draws it, so this listener leaves at
 * most one route on screen. A null path shows a not-found message instead.
 */
package app.ui;

import android.graphics.Paint;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.graphhopper.GraphHoperEventListener;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.vontobelcoaching.guide.R;

import app.transport.RoutePolyline;
import app.transport.ZoomListener;
import app.util2.MiscUtils;

import java.util.ArrayList;

public final class RouteCalculationListener implements ZoomListener, GraphHoperEventListener {
    public final RouteActivity activity;

    public RouteCalculationListener(RouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoomChanged(float zoomFactor) {
        activity.mapFragment.updateZoomLevel(zoomFactor);
    }

    @Override
    public void onDataLoadingFinished() {
        // Nothing to do once the route data has loaded
    }

    @Override
    public void onPathCalculated(ArrayList pathPoints, double distance, long time) {
        // A null path means no route was found: the user is told so, as on the fast map.
        if (pathPoints == null) {
            activity.showTimedMessage(3000L, activity.getString(R.string.could_not_find_route));
            return;
        }
        RoutePolyline routePolyline = AppData.getInstance().getCalculatedRoutePath();
        if (routePolyline != null) {
            ((VtmMapViewAdapter) activity.mapFragment.mapView).removePath(AppData.getInstance().getCalculatedRoutePath());
        }
        // The new path is drawn as a 10 px violet, anti-aliased stroke with no fill.
        routePolyline = new RoutePolyline();
        routePolyline.points = pathPoints;
        Paint paint = new Paint();
        paint.setColor(activity.getResources().getColor(R.color.color_violet));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10.0f);
        routePolyline.paint = paint;
        // Storing the route before drawing it lets the next calculation find it in AppData and
        // remove it from the map.
        AppData.getInstance().setCalculatedRoutePath(routePolyline);
        ((VtmMapViewAdapter) activity.mapFragment.mapView).addPath(routePolyline);
        activity.mapFragment.mapView.invalidate();
        activity.showTimedMessage(5000L, activity.getString(R.string.route_distance) + " " + MiscUtils.formatDistance(distance));
    }
}
