/*
 * Handles connection events for the route map in two ways chosen by kind. Kind 0 refreshes the
 * shared network connection monitor. Other kinds clear the drawn paths and redraw POI markers from
 * AppData.
 */
package app.ui;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import environment.NetworkUtils;
import app.events.ConnectedEvent;
import events.ConnectionEvent;
import events.ConnectionEventListener;
import events.ConnectionState;
import app.events.MapUpdateEvent;

public final class MapEventHandler implements ConnectionEventListener {
    public final int kind;
    public final RouteMapFragment owner;

    public MapEventHandler(RouteMapFragment routeMapFragment, int kind) {
        this.kind = kind;
        this.owner = routeMapFragment;
    }

    @Override
    public final void onEvent(ConnectionEvent connectionEvent) {
        switch(this.kind) {
            case 0:
                // both connection states lead to the same refresh
                ((ConnectedEvent) connectionEvent).state.equals(ConnectionState.CONNECTED);

                NetworkUtils.connectionMonitor.refresh();

                return;
            default:
                // The cast requires a MapUpdateEvent even though none of its fields are read. The
                // map view must also be a VtmMapViewAdapter.
                MapUpdateEvent mapUpdateEvent = (MapUpdateEvent) connectionEvent;
                ((VtmMapViewAdapter) this.owner.mapView).clearPaths();
                // Markers are redrawn from AppData's POI list, after the paths are cleared.
                this.owner.showPoiMarkers(this.owner.mapView, AppData.getInstance().getPOIs(true));

                return;
        }

    }
}
