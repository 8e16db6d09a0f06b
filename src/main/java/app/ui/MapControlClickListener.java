/*
 * Handles the route map's control buttons, chosen by mode. Mode 0 closes the POI picture card or,
 * if it is already hidden, deselects the current POI. Mode 1 zooms in, and any other mode zooms
 * out.
 */
package app.ui;

import android.view.View;

import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoRouteActivity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;

public final class MapControlClickListener implements View.OnClickListener {
    public final int mode;
    public final RouteMapFragment mRouteMapFragment;
    public MapControlClickListener(RouteMapFragment rmf, int m){
        this.mode = m;
        this.mRouteMapFragment = rmf;
    }
    @Override
    public final void onClick(View v){
        switch (this.mode){
            case 0:
                // The fragment must be hosted by HotelInfoRouteActivity, or this cast fails.
                if(((HotelInfoRouteActivity) mRouteMapFragment.getActivity()).poiPicCardView.getVisibility() ==  View.VISIBLE){
                    ((HotelInfoRouteActivity) mRouteMapFragment.getActivity()).poiPicCardView.setVisibility(View.GONE);
                }else{
                    // The selected marker gets its icon reset before the selection id is cleared,
                    // because that id is the key into poiMarkers.
                    mRouteMapFragment.resetMarkerIcon((Marker) mRouteMapFragment.poiMarkers.get(mRouteMapFragment.selectedPoiId));
                    mRouteMapFragment.selectedPoiId  = null;
                }
                break;
            case 1:
                v.startAnimation(mRouteMapFragment.animation);
                ((VtmMapViewAdapter) mRouteMapFragment.mapView).zoomIn();
                // The zoom level is read back after zooming, so the fragment's stored level
                // matches the map.
                mRouteMapFragment.updateZoomLevel(mRouteMapFragment.mapView.getZoomLevel());
                break;
            default:
                v.startAnimation(mRouteMapFragment.animation);
                ((VtmMapViewAdapter) mRouteMapFragment.mapView).zoomOut();
                mRouteMapFragment.updateZoomLevel(mRouteMapFragment.mapView.getZoomLevel());
        }
    }
}
