/*
 * Binds routes into rows that are either collapsed to a fixed height or expanded to fit an image,
 * a description and buttons. The row whose position equals selectedIndex is expanded;
 * RouteClickListener changes selectedIndex and asks for the old and new rows to be rebound.
 * Separately, the row whose position equals AppData's selected route id counts as the current
 * route, which hides its map icons, and RouteViewHolder's map-icon actions refresh every row.
 */
package app.hotel.adapters;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.hotels.HotelMultiClickListener;
import com.cyrotia.mtg.model.mobile.Route;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;
import views.ViewInflater;

import java.util.List;

/**
 * Expandable route list. selectedIndex is the expanded row, -1 for none. expandedPosition
 * records the last row bound as expanded so a click can refresh it.
 */
public final class RouteListAdapter extends RecyclerView.Adapter {
    public List routes;
    public int expandedPosition;
    public int selectedIndex;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new RouteViewHolder(this, ViewInflater.inflate(viewGroup, R.layout.route_map_list_item_layout, viewGroup, false));
    }

    @Override
    public final int getItemCount() {
        // routes must be non-null; entries are cast to Route when they are bound.
        return this.routes.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RouteViewHolder routeViewHolder = (RouteViewHolder) viewHolder;
        Route route = (Route) this.routes.get(position);
        // Without a summary, the description keeps whatever a recycled row last showed.
        if (route.getSummary() != null) {
            routeViewHolder.descriptionText.setText(Html.fromHtml(route.getSummary()));
        }
        String url = null;
        if (route.getId().equals("free_walk")) {
            // The free walk uses its first photo as the image address directly, outside the try,
            // so that route needs a non-empty photo array.
            url = route.getPhoto()[0];
        } else {
            AppData appData = AppData.getInstance();
            AppDataContainer data = appData.getContainer();
            if (data != null) {
                try {
                    String photo = null;
                    if (route.getPhoto() != null) {
                        photo = route.getPhoto()[0];
                    }
                    if (photo != null) {
                        // Lookups use the tablet name, e.g. "square-thumb.png" becomes
                        // "square-tablet.png"; the hotel media map is tried before the city one,
                        // and the value found is prefixed to the name.
                        String photoName = photo.replace("mobile", "tablet").replace("thumb", "tablet");
                        if (data.hotelMediaUrls != null && data.hotelMediaUrls.containsKey(photoName)) {
                            url = data.hotelMediaUrls.get(photoName) + photoName;
                        } else if (data.cityMediaUrls != null && data.cityMediaUrls.containsKey(photoName)) {
                            url = data.cityMediaUrls.get(photoName) + photoName;
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as an empty photo array, is logged and leaves the row
                    // without a new image.
                    Logger2.logErrorWithCause("HotelInfoRouteListMapAdapter", "Exception!!!", e);
                    url = null;
                }
            }
        }
        // With no address, the image views keep their previous drawable.
        if (url != null) {
            routeViewHolder.background.setImageDrawable(AppData.getInstance().getImageByName(url, routeViewHolder.background));
            routeViewHolder.image.setImageDrawable(AppData.getInstance().getImageByName(url, routeViewHolder.image));
        }
        RouteListAdapter adapter = routeViewHolder.adapter;
        boolean isSelected = position == adapter.selectedIndex;
        if (route.getName() != null) {
            Spanned title = Html.fromHtml(route.getName());
            // Collapsed titles are cut to one line; the expanded title may wrap freely.
            if (!isSelected) {
                routeViewHolder.titleText.setMaxLines(1);
            } else {
                routeViewHolder.titleText.setMaxLines(Integer.MAX_VALUE);
            }
            routeViewHolder.titleText.setText(title);
        }
        // Rows follow AppData's route ids: row 0 is the free walk (id 0), row 2 is route id 2.
        boolean isCurrentRoute = position == AppData.getInstance().getSelectedRouteId();
        // Collapsed rows show the background, and expanded
        // rows show image, description and buttons.
        routeViewHolder.background.setVisibility(isSelected ? View.GONE : View.VISIBLE);
        routeViewHolder.image.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        routeViewHolder.descriptionText.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        routeViewHolder.buttonsLayout.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        routeViewHolder.mapIcon1.setVisibility(isSelected ? View.GONE : View.VISIBLE);
        routeViewHolder.mapIcon2.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        routeViewHolder.closeIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // The activated state lets state-based drawables mark the expanded row.
        routeViewHolder.itemView.setActivated(isSelected);
        ViewGroup.LayoutParams layoutParams = routeViewHolder.root.getLayoutParams();
        if (isSelected) {
            // Only an expanded row updates expandedPosition, so it still holds the last expanded
            // row after a collapse.
            adapter.expandedPosition = position;
            // WRAP_CONTENT lets the expanded row fit its content. Collapsed rows use the
            // fixed route_item_height.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // getDimension returns pixels as a float, which is truncated to whole pixels here.
            layoutParams.height = (int) routeViewHolder.root.getResources().getDimension(R.dimen.route_item_height);
        }
        routeViewHolder.showButton.setVisibility(View.GONE);  // Show button is never visible
        // These lines run after the selection-based visibility above, so the final state of both
        // map icons depends only on whether the row is the current route; INVISIBLE keeps the
        // first icon's space, while GONE removes the second.
        routeViewHolder.mapIcon1.setVisibility(isCurrentRoute ? View.INVISIBLE : View.VISIBLE);
        routeViewHolder.mapIcon2.setVisibility(isCurrentRoute ? View.GONE : View.VISIBLE);
        routeViewHolder.mapIcon1.setImageResource(R.drawable.ic_show_on_map_wrapper);
        routeViewHolder.mapIcon2.setImageResource(R.drawable.ic_show_on_map_wrapper);
        // Both icons behave the same way: they start the route when the row is current and
        // otherwise open the route at this position.
        routeViewHolder.mapIcon1.setOnClickListener(new RouteClickListener(routeViewHolder, isCurrentRoute, position, 0));
        routeViewHolder.mapIcon2.setOnClickListener(new RouteClickListener(routeViewHolder, isCurrentRoute, position, 1));
        // Passing isSelected makes the next click collapse an expanded row or expand a collapsed
        // one.
        routeViewHolder.itemView.setOnClickListener(new RouteClickListener(routeViewHolder, isSelected, position, 2));  // expand or collapse this item
        routeViewHolder.startButton.setOnClickListener(new HotelMultiClickListener(position, 2, routeViewHolder));
        routeViewHolder.hideButton.setOnClickListener(new app.clicks.ClickDispatcher(routeViewHolder, 24));
    }
}
