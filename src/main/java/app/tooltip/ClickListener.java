package app.tooltip;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.guide.PoiItem;
import app.prefs.AppPreferences;
import app.ui.RoutesFragmentCallback;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.hotels.PlanningView;
import com.cyrotia.model.Journal;

/**
 * Dialog button handler for several screens. The kind decides what a click does and which types
 * activity and context must have: 3 makes the POI (context) the base point of FastMapActivity, 4
 * goes on setting up FastMapActivity with the saved Bundle, 5 deletes the favourite route with the
 * id in context, 7 and 8 open the settings Intent in context, 10 deletes the journal in context
 * from the PlanningView. Kind 0 is read by MultiPermissionListener and does nothing on a click.
 */
public final class ClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object activity;
    public final Object context;

    public ClickListener(int kind, Object activity, Object context) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 3: {
                FastMapActivity map = (FastMapActivity) this.activity;
                AppData.getInstance().setDistancePoi((PoiItem) this.context);
                map.distanceNotificationView.updateView();
                map.updateCalcRouteVisibility();
                map.showPois(map.mapPois);
                break;
            }
            case 4: {
                // Cancelling the GPS notice goes on as onCreate does with GPS on.
                FastMapActivity map = (FastMapActivity) this.activity;
                Bundle bundle = (Bundle) this.context;
                if (AppPreferences.sInstance.getStringPreference("gps_popup_shown") == null) {
                    map.showGpsPermissionDialog(bundle);
                } else {
                    map.initViews(bundle);
                }
                break;
            }
            case 5: {
                RoutesFragmentCallback callback = (RoutesFragmentCallback) this.activity;
                FavoritesHelper.removeFavoriteRoute(FavoritesHelper.getFavoriteRoute((String) this.context));
                callback.fragment.loadUserRoutes();
                break;
            }
            case 7:
            case 8:
                ((AGActionBarActivity) this.activity).startActivity((Intent) this.context);
                break;
            case 10: {
                PlanningView view = (PlanningView) this.activity;
                view.journals.remove((Journal) this.context);
                view.adapter.notifyDataSetChanged();
                view.updateButtons();
                break;
            }
            default:
                break;
        }
    }
}
