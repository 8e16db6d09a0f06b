/*
 * Runs one menu action on a point of the route being edited, which AppData holds. Action 0 arms a
 * map-position pick near the route, 1 moves the point down, 2 moves it up, 3 opens it for editing,
 * and any other action deletes it. Moving and deleting also close the edit panel and need an
 * edited route to exist.
 */
package app.ui;

import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.components.RouteEditorPanel;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.cyrotia.mtg.model.mobile.favorites.UserRoute;
import com.vontobelcoaching.guide.R;

import java.util.Collections;

/**
 * Handles the menu actions for a point of the edited route
 */
public final class RoutePointClickListener implements View.OnClickListener {
    public final int action;
    public final RouteActivity routeActivity;
    public final Point point;

    public RoutePointClickListener(RouteActivity routeActivity, Point point, int action) {
        this.action = action;
        this.routeActivity = routeActivity;
        this.point = point;
    }

    @Override
    public void onClick(View v) {
        int action = this.action;
        Point point = this.point;
        RouteActivity routeActivity = this.routeActivity;
        switch (action) {
            case 0: {
                UserRoute userRoute = AppData.getInstance().getEditedUserRoute();
                // The route-finding area centres on the route's first point, or on the map's
                // current centre when there is no edited route or it has no points.
                if (userRoute == null || userRoute.getPoints().isEmpty()) {
                    routeActivity.showRouteFindingArea(routeActivity.mapFragment.mapView.getMapCenter());
                } else {
                    Point userRoutePoint0 = userRoute.getPoints().get(0);
                    LatLng latLng = new LatLng(userRoutePoint0.getLat().doubleValue(), userRoutePoint0.getLng().doubleValue());
                    routeActivity.showRouteFindingArea(latLng);
                }
                routeActivity.editPanel.hideMenu();
                routeActivity.showTimedMessage(1000L, routeActivity.getString(R.string.planning_tool_select_point_tip));
                // The next picked map position goes to a MapClickHandler holding this listener,
                // with code 4.
                AppData.getInstance().setPositionSelector(new MapClickHandler(4, this));
                return;
            }
            case 1:
                routeActivity.editPanel.hideMenu();
                routeActivity.editPanel.hidePanel();
                routeActivity.routeEditorPanel.movePointDown(point);
                return;
            case 2: {
                routeActivity.editPanel.hideMenu();
                routeActivity.editPanel.hidePanel();
                RouteEditorPanel editorPanel2 = routeActivity.routeEditorPanel;
                editorPanel2.getClass();
                // Moving up swaps the point with its predecessor: in [A, B, C], moving C (index 2)
                // swaps indexes 2 and 1 to give [A, C, B]. The first point (index 0) or a point
                // missing from the list (index -1) is left alone, and no refresh happens.
                int index = AppData.getInstance().getEditedUserRoute().getPoints().indexOf(point);
                if (index >= 1) {
                    int previous = index - 1;
                    if (index >= 0 && previous >= 0) {
                        Collections.swap(AppData.getInstance().getEditedUserRoute().getPoints(), index, previous);
                    }
                    editorPanel2.refreshRoute();
                }
                return;
            }
            case 3:
                routeActivity.editPanel.hideMenu();
                routeActivity.editPanel.setEditMode(true);
                routeActivity.editPanel.showRoutePoint(point);
                return;
            default: {
                routeActivity.editPanel.hideMenu();
                routeActivity.editPanel.hidePanel();
                RouteEditorPanel editorPanel3 = routeActivity.routeEditorPanel;
                editorPanel3.getClass();
                // Removes the first point equal to this one, then redraws the route.
                AppData.getInstance().getEditedUserRoute().getPoints().remove(point);
                editorPanel3.refreshRoute();
                return;
            }
        }
    }
}
