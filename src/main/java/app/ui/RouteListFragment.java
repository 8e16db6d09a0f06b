/*
 * Fragment with two route lists: destination routes led by a free-walk entry, and the user's
 * favourite routes ending in an add-route entry. onCreateView builds the free-walk route, takes
 * its photo from the destination images or the saved preference, and fills the first list;
 * loadUserRoutes then fills the second. The close button and taps on the root view both ask the
 * host to hide the list. Only RouteActivity and FastMapActivity hosts handle that request.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.mtg.model.mobile.Route;
import com.cyrotia.mtg.model.mobile.favorites.UserRoute;
import com.vontobelcoaching.guide.R;

import app.hotel.adapters.LabelledImageAdapter;
import app.hotel.adapters.RouteListAdapter;
import app.prefs.AppPreferences;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteListFragment extends Fragment {
    public AGActionBarActivity activity;
    public ArrayList favoriteRoutes;

    public final RoutesFragmentCallback listener = new RoutesFragmentCallback(this);
    public RouteListAdapter routeAdapter;
    public RecyclerView routeListView;
    public RecyclerView userRoutesRecyclerView;
    public LabelledImageAdapter userRouteAdapter;

    /**
     * Hosts of other types are ignored. So is a detached fragment, since a null activity fails
     * both instanceof tests.
     */
    public static void notifyHostActivity(RouteListFragment fragment) {
        if (fragment.getActivity() instanceof RouteActivity) {
            ((RouteActivity) fragment.getActivity()).hideRouteList();
        } else if (fragment.getActivity() instanceof FastMapActivity) {
            ((FastMapActivity) fragment.getActivity()).hideRouteList();
        }
    }

    /**
     * true gives View.GONE, false gives View.VISIBLE.
     */
    public final void setRouteListVisible(boolean hide) {
        this.routeListView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a fresh list on each call from the stored favourites plus a final placeholder with id
     * plusRoute, so the add-route item is always last. The adapter shares the fragment's click
     * callback.
     */
    public final void loadUserRoutes() {
        this.favoriteRoutes = new ArrayList(FavoritesHelper.getFavoriteRoutes());
        UserRoute userRoute = new UserRoute();
        userRoute.setId("plusRoute");
        userRoute.setName(ResourceProvider.getStringForCurrentLocale(R.string.nb_add_route));
        this.favoriteRoutes.add(userRoute);
        this.userRouteAdapter = new LabelledImageAdapter(this.activity, this.favoriteRoutes, R.layout.user_route_grid_item, this.listener);
        this.userRoutesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.userRoutesRecyclerView.setAdapter(this.userRouteAdapter);
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Stays null when no image is found, in which case the free walk gets three null photo
        // entries.
        String photo = null;
        View rootView = layoutInflater.inflate(R.layout.fragment_route_list, null);
        this.routeListView = rootView.findViewById(R.id.recyclerView);
        this.userRoutesRecyclerView = rootView.findViewById(R.id.userRoutesRecyclerView);
        LinearLayout userRoutesLayout = rootView.findViewById(R.id.userRoutesLayout);
        TextView userRoutesTextView = rootView.findViewById(R.id.userRoutesTextView);
        // The user-routes layout and its label start hidden, though the user route list is still
        // filled below.
        userRoutesLayout.setVisibility(View.GONE);
        userRoutesTextView.setVisibility(View.GONE);
        rootView.findViewById(R.id.closeButton).setOnClickListener(new RouteListClickListener(this, 0));
        Route route = new Route();
        route.setId("free_walk");
        route.setName(ResourceProvider.getStringForCurrentLocale(R.string.free_walk));
        route.setSummary(ResourceProvider.getStringForCurrentLocale(R.string.free_walk_description));
        // With both a destination and a destination image list, the first image is used; otherwise
        // the image saved in preferences is used. An empty image array leaves the photo null.
        if (AppData.getInstance().getDestination() != null && StringUtils.getDestinationImages() != null) {
            String[] destinationPhotos = StringUtils.getDestinationImages();
            if (destinationPhotos != null && destinationPhotos.length > 0) {
                photo = destinationPhotos[0];
            }
        } else {
            photo = AppPreferences.sInstance.getDestinationImage();
        }
        // Every occurrence of "mobile" in the path becomes "tablet", so img/mobile/a.jpg becomes
        // img/tablet/a.jpg. A null or empty photo is left unchanged.
        if (photo != null && !photo.isEmpty()) {
            photo = photo.replace("mobile","tablet");
        }
        // The same photo fills all three slots of the free-walk route.
        route.setPhoto(new String[]{photo, photo, photo});
        // The destination's routes are read without a null check, so a destination must be set
        // here. They are copied into a new list so that inserting the free walk at index 0 leaves
        // the destination's own list unchanged.
        List routes = AppData.getInstance().getDestination().getRoutes();
        ArrayList routeList = new ArrayList<>(routes);
        routeList.add(0, route);
        RouteListAdapter routeListAdapter = new RouteListAdapter();
        // selectedIndex starts at -1, which no row position can equal.
        routeListAdapter.selectedIndex = -1;
        routeListAdapter.routes = routeList;
        this.routeAdapter = routeListAdapter;
        routeList.size();
        this.routeListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.routeListView.setAdapter(this.routeAdapter);
        // Taps on the background hide the list through the host, just like the close button.
        rootView.setOnClickListener(new RouteListClickListener(this, 1));
        loadUserRoutes();
        return rootView;
    }
}
