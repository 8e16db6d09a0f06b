/*
 * Runs one menu action on a favorite POI on the route map. Action 0 arms a map-position pick, 1
 * deletes the favorite and its marker, and any other action shares it. Each action closes the edit
 * panel's menu.
 */
package app.ui;

import android.view.View;

import app.guide.PoiItem;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.vontobelcoaching.guide.R;

import java.util.HashMap;

/**
 * Handles the menu actions for a favorite poi on the route map
 */
public final class RoutePoiClickListener implements View.OnClickListener {
    public final int action;
    public final RouteActivity routeActivity;
    public final PoiItem poi;

    public RoutePoiClickListener(RouteActivity routeActivity, PoiItem poi, int action) {
        this.action = action;
        this.routeActivity = routeActivity;
        this.poi = poi;
    }

    @Override
    public void onClick(View v) {
        int action = this.action;
        PoiItem poi = this.poi;
        RouteActivity routeActivity = this.routeActivity;

        switch (action) {
            case 0:
                routeActivity.editPanel.hideMenu();
                routeActivity.showTimedMessage(1000L, routeActivity.getString(R.string.planning_tool_select_point_tip));
                // The next selected map position goes to a MapClickHandler that holds this
                // listener, with code 3.
                AppData.getInstance().setPositionSelector(new MapClickHandler(3, this));
                return;
            case 1:
                RouteMapFragment mapFragment = routeActivity.mapFragment;
                String str3 = poi.poi.getId();
                // Markers are keyed by POI id. The marker is removed from the map view and from
                // this map before redrawing, and then the favorite itself is removed.
                HashMap map = mapFragment.poiMarkers;
                Marker remove = (Marker) map.get(str3);
                ((VtmMapViewAdapter) mapFragment.mapView).removeMarker(remove);
                map.remove(str3);
                mapFragment.mapView.invalidate();

                FavoritesHelper.removeFavoritePoi(poi);
                routeActivity.editPanel.hideMenu();
                routeActivity.editPanel.hidePanel();
                return;
            default:
                FavoritesHelper.shareFavoritePoi(this.poi, this.routeActivity);
                routeActivity.editPanel.hideMenu();
                return;
        }
    }
}
