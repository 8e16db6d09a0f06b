/*
 * Runs the action chosen by actionId on a point of the route being edited in a FastMapActivity. Id
 * 3 opens the point in the edit panel, 2 and 1 move it one place earlier or later, 0 starts
 * picking a position on the map, and any other id deletes the point. The route is read from
 * AppData's edited user route on each click, and changes are made on that shared list before the
 * route editor panel is refreshed.
 */
package app.ui;

import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.RouteEditorPanel;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.cyrotia.mtg.model.mobile.favorites.UserRoute;
import com.vontobelcoaching.guide.R;

import java.util.Collections;

public final class PointEditClickListener implements View.OnClickListener {
    public final FastMapActivity activity;
    public final Point point;
    public final int actionId;

    public PointEditClickListener(FastMapActivity activity, Point point, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.point = point;
    }

    @Override public final void onClick(View v) {
        switch (actionId) {
            case 3:
                activity.pointEditPanel.hideMenu();
                activity.pointEditPanel.setEditMode(true);
                activity.pointEditPanel.showRoutePoint(point);
                break;

            case 2: {
                activity.pointEditPanel.hideMenu();
                activity.pointEditPanel.hidePanel();
                RouteEditorPanel routeEditorPanel = activity.routeEditorPanel;
                // move the point one place towards the start of the route
                int index = AppData.getInstance().getEditedUserRoute().getPoints().indexOf(point);
                // indexOf gives -1 for a point that is not in the route and 0 for the first point;
                // both leave the list unchanged and skip the refresh. Example: index 3 is swapped
                // with index 2.
                if (index >= 1) {
                    int previousIndex = index - 1;
                    if (index >= 0 && previousIndex >= 0) {
                        Collections.swap(AppData.getInstance().getEditedUserRoute().getPoints(), index, previousIndex);
                    }
                    routeEditorPanel.refreshRoute();
                }
                break;
            }

            case 1:
                activity.pointEditPanel.hideMenu();
                activity.pointEditPanel.hidePanel();
                activity.routeEditorPanel.movePointDown(point);
                break;

            case 0: {
                UserRoute userRoute = AppData.getInstance().getEditedUserRoute();
                if (userRoute != null && !userRoute.getPoints().isEmpty()) {
                    // This local point is the route's first point and hides the point field. The
                    // selection area is drawn around it, or around the map centre when there is no
                    // edited route or the route is empty.
                    Point point = userRoute.getPoints().get(0);
                    activity.drawRouteArea(new LatLng(point.getLat(), point.getLng()));
                } else {
                    activity.drawRouteArea(activity.mapView.getMapCenter());
                }
                activity.pointEditPanel.hideMenu();
                activity.showTimedMessage(3000, activity.getString(R.string.planning_tool_select_point_tip));
                // A MapClickHandler built with id 2 and this listener becomes AppData's position
                // selector.
                AppData.getInstance().setPositionSelector(new MapClickHandler(2, this));
                break;
            }

            default: {
                activity.pointEditPanel.hideMenu();
                activity.pointEditPanel.hidePanel();
                RouteEditorPanel routeEditorPanel = activity.routeEditorPanel;
                // Expects an edited route to exist. Removal is by equality; a point that is not in
                // the list leaves it unchanged, but the route is still refreshed.
                AppData.getInstance().getEditedUserRoute().getPoints().remove(point);
                routeEditorPanel.refreshRoute();
                break;
            }
        }
    }
}
