/*
 * Click handler for the favourite point edit panel on the map: action 0 hides the panel and
 * switches to point selection, action 1 deletes the favourite, and every other value shares it.
 */
package app.ui;

import android.view.View;

import app.guide.PoiItem;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.vontobelcoaching.guide.R;

public final class FavoriteActionClickListener implements View.OnClickListener {

    public final int action;
    public final FastMapActivity map;
    public final PoiItem poi;

    public FavoriteActionClickListener(FastMapActivity map, PoiItem poi, int action) {
        this.action = action;
        this.map = map;
        this.poi = poi;
    }

    @Override
    public final void onClick(View view) {
        FastMapActivity map = this.map;
        PoiItem poi = this.poi;
        switch (this.action) {
            case 0:
                map.pointEditPanel.hidePanel();
                map.showTimedMessage(3000L, map.getString(R.string.planning_tool_select_point_tip));
                // MapClickHandler gets argument 1 and this listener, which carries map and poi to
                // it; the tip shown above stays for 3000 ms.
                AppData.getInstance().setPositionSelector(new MapClickHandler(1, this));
                return;
            case 1:
                // If the deleted point is the current distance target, that target is cleared, the
                // notification view refreshed and route mode left first, so nothing keeps pointing
                // at a removed favourite.
                if (poi.equals(AppData.getInstance().getDistancePoi())) {
                    AppData.getInstance().setDistancePoi(null);
                    map.distanceNotificationView.updateView();
                    map.exitRouteMode();
                    map.updateCalcRouteVisibility();
                }
                FavoritesHelper.removeFavoritePoi(poi);
                map.showPois(map.mapPois);
                map.pointEditPanel.hidePanel();
                map.pointEditPanel.setPoi(null);
                return;
            default:
                FavoritesHelper.shareFavoritePoi(poi, map);
                map.pointEditPanel.hidePanel();
        }
    }
}
