/*
 * Handles clicks in a RouteActivity, with the action chosen by the actionId given at construction.
 * The ids cover opening a URL from the view's tag, starting a new route seeded with the edited
 * point of interest, and resetting map rotation. They also switch the point or route editor to
 * edit mode and confirm deletion of the edited route through a two-button dialog. Any unlisted id
 * toggles the add-favorite mode, in which a position is picked on the map. The dialog manager is
 * the shared instance held by DialogManagerHolder and is used only by the confirmation cases.
 */
package app.ui;

import android.view.View;

import app.dialog.DialogManager;
import app.dialog.DialogManagerHolder;
import app.guide.PoiItem;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.cyrotia.mtg.model.mobile.favorites.UserRoute;
import com.vontobelcoaching.guide.R;

public final class RouteClickListener implements View.OnClickListener {
    public final RouteActivity activity;
    public final int actionId;

    public RouteClickListener(RouteActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        DialogManager dm = DialogManagerHolder.instance;
        switch (actionId){
            case 11:
                activity.onItemClick(null, String.valueOf(0));
                break;
            case 12:
                v.startAnimation(AGActionBarActivity.clickAnimation);
                activity.setTrackingMode(null);
                break;
            case 5: // ask before deleting the edited route
                activity.routeEditorPanel.hideMenus();
                // The message is the is_delete text followed by the edited route's name, so an
                // edited route must exist. The first listener passed is a DialogActionListener
                // with id 7, and the second is null.
                dm.createTwoButtonDialog(
                        v.getContext(),
                        "",
                        activity.getResources().getString(R.string.is_delete) + " " + AppData.getInstance().getEditedUserRoute().getName(),
                        v.getContext().getString(R.string.answer_yes),
                        v.getContext().getString(R.string.answer_no),
                        new DialogActionListener(this, 7),
                        null,
                        R.layout.alert_dialog_planning
                ).show();
                break;
            case 6:
                activity.routeEditorPanel.setEditMode(true);
                activity.routeEditorPanel.hideMenus();
                break;
            case 7: // ask before deleting the edited route
                activity.routeEditorPanel.hideMenus();
                // Same dialog as id 5, but its listener carries id 8.
                dm.createTwoButtonDialog(
                        v.getContext(),
                        "",
                        activity.getResources().getString(R.string.is_delete) + " " + AppData.getInstance().getEditedUserRoute().getName(),
                        v.getContext().getString(R.string.answer_yes),
                        v.getContext().getString(R.string.answer_no),
                        new DialogActionListener(this, 8),
                        null,
                        R.layout.alert_dialog_planning
                ).show();
                break;
            case 8:
                activity.routeEditorPanel.setEditMode(true);
                activity.routeEditorPanel.hideMenus();
                break;
            case 4: // set rotation 0
                RouteMapFragment fragment = activity.mapFragment;
                // The fragment and its map view may both be missing; rotation is reset only when
                // both exist.
                if(fragment!=null) {
                    if (fragment.mapView!=null)
                        fragment.mapView.setMapRotation(0.0f);
                }
                break;
            case 3:
                activity.editPanel.hideMenu();
                activity.editPanel.setEditMode(true);
                break;
            case 0:
            case 1:
                // The URL comes from the clicked view's tag, so views bound to ids 0 and 1 must
                // carry a non-null tag.
                String url = v.getTag().toString();
                activity.openUrl(url);
                break;
            case 2:
                final RouteActivity routeActivity = activity;

                routeActivity.startNewRoute();

                // If a point of interest is being edited, it is added to the new route with its
                // coordinates and id; otherwise the route is left as startNewRoute made it.
                PoiItem poiItem2 = AppData.getInstance().getEditedUserPoi();
                if (poiItem2 != null) {
                    routeActivity.routeEditorPanel.addPoint(poiItem2.location.getLat(), poiItem2.location.getLng(), poiItem2.poi.getId());
                }
                break;
            default:

                // The button's activated flag records whether add-favorite mode is on, and each
                // click flips it. Turning the mode off clears the position selector, restores the
                // add icon and refreshes the route calculation area. Turning it on shows the close
                // icon, centres the route finding area on the route's first point or on the map
                // centre, and installs a MapClickHandler with id 5.
                if (activity.addFavoriteButton.isActivated()) {
                    AppData.getInstance().setPositionSelector(null);
                    activity.addFavoriteButton.setActivated(false);
                    activity.addFavoriteButton.setIconDrawable(activity.getResources().getDrawable(R.drawable.ic_add_wrapper));
                    activity.refreshRouteCalculationArea();
                } else {
                    activity.addFavoriteButton.setActivated(true);
                    activity.addFavoriteButton.setIconDrawable(activity.getResources().getDrawable(R.drawable.ic_close_wrapper));

                    UserRoute userRoute = AppData.getInstance().getEditedUserRoute();
                    if (userRoute != null && !userRoute.getPoints().isEmpty()) {
                        Point point = userRoute.getPoints().get(0);
                        activity.showRouteFindingArea(new LatLng(point.getLat(), point.getLng()));
                    } else {
                        // The tip is shown for 1000 ms, and only when there is no edited route or
                        // the route has no points.
                        activity.showTimedMessage(1000, activity.getString(R.string.planning_tool_select_point_tip));
                        // On this path the map fragment and its map view may be absent. In that case
                        // the area is not shown.
                        if (activity.mapFragment != null && activity.mapFragment.mapView != null)
                            activity.showRouteFindingArea(activity.mapFragment.mapView.getMapCenter());
                    }
                    AppData.getInstance().setPositionSelector(new MapClickHandler(5, this));
                }

                break;
        }
    }
}
