/*
 * Shows one itinerary in a PlanningListAdapter list. When the row is tapped, it makes that
 * itinerary current in the shared AppData, redraws the transport routes on the map, zooms to all
 * their points and shows the route in the transport settings view. The holder registers itself as
 * the row's click listener at construction. The itinerary field has to be assigned before a tap,
 * since the click hands it on as it is.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.transport.Itinerary;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.TransportPresenter;
import com.cyrotia.audioguide.ui.components.TransportSettingsView;
import com.vontobelcoaching.guide.R;

import app.transport.RoutePolyline;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItineraryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * This field is public and mutable, and whatever it holds at click time becomes the current
     * itinerary.
     */
    public Itinerary itinerary;
    public final PlanningListAdapter adapter;
    public final LinearLayout iconsLayout;
    public final TextView durationView;
    public final ImageView mapIconView;
    public final TextView timeView;

    public ItineraryViewHolder(PlanningListAdapter planningListAdapter, View view) {
        super(view);
        this.adapter = planningListAdapter;
        this.iconsLayout = (LinearLayout) view.findViewById(R.id.iconsLayout);
        this.durationView = (TextView) view.findViewById(R.id.duration);
        this.timeView = (TextView) view.findViewById(R.id.time);
        this.mapIconView = (ImageView) view.findViewById(R.id.mapIcon);
        view.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // When the adapter has no presenter as host, the tap does nothing.
        TransportPresenter transportPresenter = (TransportPresenter) this.adapter.host;
        if (transportPresenter != null) {
            Itinerary itinerary = this.itinerary;
            transportPresenter.getClass();
            // Clearing the current leg first keeps a leg from an earlier itinerary from staying
            // selected.
            AppData.getInstance().setCurrentLeg(null);
            AppData.getInstance().setCurrentItinerary(itinerary);
            ((FastMapActivity) ((TransportSettingsView) transportPresenter.target).context).drawTransportRoutes();
            // Points from every transport path, read after the routes are drawn, are merged into
            // one list so the map zooms to fit the whole route.
            ArrayList arrayList = new ArrayList();
            Iterator<RoutePolyline> it = AppData.getInstance().getTransportPaths().iterator();
            while (it.hasNext()) {
                arrayList.addAll(it.next().points);
            }
            ((FastMapActivity) ((TransportSettingsView) transportPresenter.target).context).zoomToPois(arrayList);
            ((TransportSettingsView) transportPresenter.target).showCurrentRoute(itinerary);
        }
    }
}
