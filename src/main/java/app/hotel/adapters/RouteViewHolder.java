/*
 * Holds the views of one route row and the adapter that owns it, and carries the two map-icon
 * actions that RouteClickListener calls. Both actions hand a route id string to the host context's
 * onItemClick and ask the adapter to rebind every row, since the current-route state of all rows
 * can change.
 */
package app.hotel.adapters;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.vontobelcoaching.guide.R;

public final class RouteViewHolder extends RecyclerView.ViewHolder {
    public final TextView descriptionText;
    public final ImageView image;
    /**
     * This is the inflated row itself; the adapter resizes it through its layout parameters.
     */
    public final View root;
    public final ImageView mapIcon2;
    public final RouteListAdapter adapter;
    public final LinearLayout buttonsLayout;
    public final ImageView mapIcon1;
    public final ImageView closeIcon;
    public final ImageView background;
    public final Button showButton;
    public final Button startButton;
    public final TextView titleText;
    public final Button hideButton;

    public RouteViewHolder(RouteListAdapter routeListAdapter, View view) {
        super(view);
        this.root = view;
        this.adapter = routeListAdapter;
        this.titleText = (TextView) view.findViewById(R.id.routeTitleText);
        this.descriptionText = (TextView) view.findViewById(R.id.routeDescriptionText);
        this.image = (ImageView) view.findViewById(R.id.routeImage);
        this.buttonsLayout = (LinearLayout) view.findViewById(R.id.routeButtonsLayout);
        this.startButton = (Button) view.findViewById(R.id.startButton);
        this.background = (ImageView) view.findViewById(R.id.routeBackground);
        this.showButton = (Button) view.findViewById(R.id.showButton);
        this.hideButton = (Button) view.findViewById(R.id.hideButton);
        this.mapIcon1 = (ImageView) view.findViewById(R.id.mapIcon1);
        this.mapIcon2 = (ImageView) view.findViewById(R.id.mapIcon2);
        this.closeIcon = (ImageView) view.findViewById(R.id.closeIcon);
    }

    /**
     * Setting route id 0 puts the free walk, row 0, on the map in place of the current route. The
     * context must implement ItemClickListener.
     */
    public final void startRoute(View v) {
        Context context = v.getContext();
        // The id is stored before the callback and the refresh, so rows rebound afterwards compare
        // their positions against 0.
        AppData.getInstance().setSelectedRouteId(0);
        ((ItemClickListener) context).onItemClick(v, "0");
        // All rows are rebound, not just this one, because the row that was current changes too.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The row's position is passed on as the route id, as the adapter compares them.
     */
    public final void openRoute(int position, View v) {
        Context context = v.getContext();
        // notifyDataSetChanged only schedules the rebind, so the rows are redrawn after
        // onItemClick runs even though it is called first; position 3 is sent as "3".
        this.adapter.notifyDataSetChanged();
        ((ItemClickListener) context).onItemClick(v, "" + position);
    }
}
