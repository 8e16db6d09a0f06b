/*
 * Receives map, routing and graph-data callbacks for the fast map activity and turns each into UI
 * updates on it. When graph data loads, a new FastMapEventHandler is registered as GraphHopper's
 * event listener. When loading finishes, the route-calculation and transport buttons are
 * re-evaluated. A calculated path replaces the previous one both in AppData and on the map. A null
 * path removes the old drawing and shows a could-not-find message.
 */
package app.ui;

import transport.DistancePoiChangeListener;
import android.graphics.Paint;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.graphhopper.GraphHoperDataLoadedListener;
import com.cyrotia.audioguide.data.graphhopper.GraphHoperEventListener;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.vontobelcoaching.guide.R;

import app.transport.MapEventListener;
import app.transport.MapStateListener;
import app.transport.RoutePolyline;
import app.transport.ZoomListener;
import app.util2.MiscUtils;

import java.util.ArrayList;

public final class FastMapGraphListener implements DistancePoiChangeListener, MapEventListener, GraphHoperEventListener, MapStateListener, GraphHoperDataLoadedListener, ZoomListener {
    public final FastMapActivity activity;

    public FastMapGraphListener(FastMapActivity fastMapActivity) {
        this.activity = fastMapActivity;
    }

    @Override
    public void onDistancePoiChanged() {
        // Distances count from the other point now: the POIs are drawn again with them.
        if (this.activity.mapArea != null) {
            this.activity.showPois(this.activity.mapPois);
        }
    }

    @Override
    public void onRouteCleared() {
        // After the notification view is refreshed and route mode is left, POIs are redrawn only
        // when a map area is loaded.
        this.activity.distanceNotificationView.updateView();
        this.activity.exitRouteMode();
        this.activity.updateCalcRouteVisibility();
        if (this.activity.mapArea != null) {
            FastMapActivity fastMapActivity = this.activity;
            fastMapActivity.showPois(fastMapActivity.mapPois);
        }
    }

    /**
     * Zoom changes are received but cause no update.
     */
    @Override
    public void onZoomChanged(float zoom) {
    }

    @Override // com.cyrotia.audioguide.data.graphhopper.GraphHoperDataLoadedListener
    public void onDataLoaded() {
        // Each data load registers a new handler bound to the same activity.
        GraphHopperHelper.getInstance().setGraphHopperEventListener(new FastMapEventHandler(this.activity));
    }

    @Override // com.cyrotia.audioguide.data.graphhopper.GraphHoperDataLoadedListener
    public void onDataLoadingFinished() {
        this.activity.updateCalcRouteVisibility();
        this.activity.updateTransportButton();
    }

    @Override // com.cyrotia.audioguide.data.graphhopper.GraphHoperEventListener
    public void onPathCalculated(ArrayList path, double distance, long time) {
        // The wait dialog is closed first, so it disappears whether or not a route was found.
        if (this.activity.waitDialog != null) {
            this.activity.waitDialog.dismiss();
            this.activity.waitDialog = null;
        }
        // The old path is taken off the map before either outcome. On a null path the AppData
        // value is not replaced, only its drawing removed.
        if (AppData.getInstance().getCalculatedRoutePath() != null) {
            ((VtmMapViewAdapter) this.activity.mapView).removePath(AppData.getInstance().getCalculatedRoutePath());
        }
        if (path == null) {
            this.activity.showTimedMessage(3000L, this.activity.getString(R.string.could_not_find_route));
            return;
        }
        // The new polyline is stored in AppData as well as drawn, so the next calculation can
        // remove exactly this object from the map.
        RoutePolyline calculatedRoutePath = new RoutePolyline();
        calculatedRoutePath.points = path;
        Paint paint = new Paint();
        paint.setColor(this.activity.getResources().getColor(R.color.color_violet, this.activity.getTheme()));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Drawn as a 10-pixel anti-aliased violet stroke outline.
        paint.setStrokeWidth(10.0f);
        calculatedRoutePath.paint = paint;
        AppData.getInstance().setCalculatedRoutePath(calculatedRoutePath);
        ((VtmMapViewAdapter) this.activity.mapView).addPath(calculatedRoutePath);
        this.activity.mapView.invalidate();
        // The toast shows the formatted distance and the success text, separated by a blank line;
        // the time argument is not shown.
        this.activity.showToast(this.activity.getString(R.string.route_distance) + " " + MiscUtils.formatDistance(distance) + "\n\n" + this.activity.getString(R.string.successful_route_construction));
    }
}
