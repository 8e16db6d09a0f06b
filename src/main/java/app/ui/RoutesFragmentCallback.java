/*
 * Reacts to a tap in the route list and handles the two host activities differently. The id
 * plusRoute starts a new route. Any other id is taken as a saved favorite route id, and that route
 * is shown in the route editor panel. Work is done only when the fragment's activity is a
 * RouteActivity or a FastMapActivity; otherwise the tap is ignored.
 */
package app.ui;

import android.view.View;

import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.mtg.model.mobile.favorites.UserRoute;
import com.vontobelcoaching.guide.R;

import java.util.UUID;

public final class RoutesFragmentCallback implements ItemClickListener {
    public final RouteListFragment fragment;
    public RoutesFragmentCallback(RouteListFragment frag){
        super();
        fragment = frag;
    }
    @Override
    public final void onItemClick(final View v, final String rID){
        // plusRoute is a reserved id for the add-route entry; because equals is called on the
        // constant, a null id falls to the else branch.
        if("plusRoute".equals(rID)){
            if (fragment.getActivity() instanceof RouteActivity) {
                ((RouteActivity) fragment.getActivity()).hideRouteList();
                ((RouteActivity) fragment.getActivity()).startNewRoute();
            }else if (fragment.getActivity() instanceof FastMapActivity) {
                ((FastMapActivity) fragment.getActivity()).hideRouteList();
                FastMapActivity activity = (FastMapActivity) fragment.getActivity();
                // The point edit panel's menu and panel are closed before the route editor is set
                // up.
                activity.pointEditPanel.hideMenu();
                activity.pointEditPanel.hidePanel();
                activity.routeEditorPanel.setCloseListener(activity.routeCloseListener);
                // A help message is shown for 5000 ms, five seconds.
                activity.showTimedMessage(5000L, activity.getString(R.string.my_routes_help));
                UserRoute route = new UserRoute();
                route.setId(UUID.randomUUID().toString());
                // The new route is numbered one past the current favorite count, so with two saved
                // routes its name is the my_route text followed by 3.
                int routeNumber = FavoritesHelper.getFavoriteRoutes().size() + 1;
                route.setName(activity.getResources().getString(R.string.my_route) + routeNumber);
                activity.routeEditorPanel.loadRoute(route);
                activity.routeEditorPanel.setEditMode(true);
                activity.routeEditorPanel.setVisibility(View.VISIBLE);
                activity.addFavoriteButton.setVisibility(View.VISIBLE);
                // Old menu items are cleared first, so repeated taps don't stack duplicate delete
                // and rename entries.
                activity.routeEditorPanel.menuLayout.removeAllViews();
                activity.routeEditorPanel.addMenuItem(R.drawable.ic_fav_remove_point_wrapper, R.string.menu_delete, new FastMapClickListener(activity, 12));
                activity.routeEditorPanel.addMenuItem(R.drawable.ic_fav_edit_point_wrapper, R.string.menu_rename, new FastMapClickListener(activity, 13));
            }
        }else{
            if (fragment.getActivity() instanceof RouteActivity) {
                ((RouteActivity) fragment.getActivity()).hideRouteList();
                RouteActivity activity = (RouteActivity) fragment.getActivity();
                // The route is looked up by the tapped id and opened with editing off but its menu
                // shown.
                UserRoute favoriteRoute = FavoritesHelper.getFavoriteRoute(rID);
                activity.editPanel.hideMenu();
                activity.editPanel.hidePanel();
                activity.onItemClick(null, "0");
                activity.routeEditorPanel.loadRoute(favoriteRoute);
                activity.routeEditorPanel.setEditMode(false);
                activity.routeEditorPanel.setShowMenu(true);
                // This is the same menu reset as for a new route, but the items use
                // RouteClickListener with kinds 5 and 6.
                activity.routeEditorPanel.menuLayout.removeAllViews();
                activity.routeEditorPanel.addMenuItem(R.drawable.ic_fav_remove_point_wrapper, R.string.menu_delete, new RouteClickListener(activity, 5));
                activity.routeEditorPanel.addMenuItem(R.drawable.ic_fav_edit_point_wrapper, R.string.menu_rename, new RouteClickListener(activity, 6));
                activity.routeEditorPanel.setVisibility(View.VISIBLE);
                activity.addFavoriteButton.setVisibility(View.VISIBLE);
            } else if (fragment.getActivity() instanceof FastMapActivity) {
                ((FastMapActivity) fragment.getActivity()).hideRouteList();
                ((FastMapActivity) fragment.getActivity()).showEditedRoute(FavoritesHelper.getFavoriteRoute(rID));
            }
        }
    }
}
