/*
 * Holds the views of one transport leg row and handles a tap on it. On a tap, the leg is stored as
 * AppData's current leg. The map activity behind the transport settings view then draws transport
 * routes, zooms to the leg's two end points and shows its transport menu, and the leg details are
 * closed.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.transport.Leg;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoListenerHub;
import com.cyrotia.audioguide.ui.components.TransportSettingsView;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;

public final class TransportLegHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView fromStop;
    public final PlanningListAdapter parent;
    public final TextView duration;
    /**
     * leg is not set here; it must hold a leg before the row is tapped, since onClick reads its
     * end points.
     */
    public Leg leg;
    public final TextView toStop;
    public final LinearLayout iconsLayout;
    public final RelativeLayout colorLayout;
    public final TextView time;
    public final TextView stopsCount;

    public TransportLegHolder(PlanningListAdapter planningListAdapter, View view) {
        super(view);
        this.parent = planningListAdapter;
        this.iconsLayout = (LinearLayout) view.findViewById(R.id.iconsLayout);
        this.duration = (TextView) view.findViewById(R.id.duration);
        this.time = (TextView) view.findViewById(R.id.time);
        ImageView imageView = (ImageView) view.findViewById(R.id.mapIcon);
        this.colorLayout = (RelativeLayout) view.findViewById(R.id.routeColorLayout);
        this.fromStop = (TextView) view.findViewById(R.id.fromStop);
        this.stopsCount = (TextView) view.findViewById(R.id.stopsCount);
        this.toStop = (TextView) view.findViewById(R.id.toStop);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        HotelInfoListenerHub listener = (HotelInfoListenerHub) this.parent.host;
        // Without a host, the tap does nothing.
        if (listener != null) {
            Leg leg = this.leg;
            // The hub's target must be a TransportSettingsView whose context is a FastMapActivity;
            // other types fail the casts.
            TransportSettingsView view = (TransportSettingsView) listener.target;
            AppData appData = AppData.getInstance();
            appData.setCurrentLeg(leg);
            FastMapActivity context = (FastMapActivity) view.context;
            context.drawTransportRoutes();
            ArrayList<LatLng> pois = new ArrayList<>();
            // The leg's start and end coordinates, in that order, are the two points passed to
            // zoomToPois.
            pois.add(new LatLng(leg.getFrom().getLat(), leg.getFrom().getLon()));
            pois.add(new LatLng(leg.getTo().getLat(), leg.getTo().getLon()));
            context.zoomToPois(pois);
            context.showTransportMenu(2);
            view.closeTransportDetails();
        }
    }
}
