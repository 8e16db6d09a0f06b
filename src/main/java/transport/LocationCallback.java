/*
 * Location callback that records each reported fix on the map view. When the view has a location
 * layer, it also moves the marker there, shows it, and redraws the map.
 */
package transport;

import android.location.Location;

import app.location.OnLocationCallback;

import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.mobile.LatLng;

/**
 * Moves the map's position marker to each location the tracker reports, with its accuracy circle.
 */
public final class LocationCallback implements OnLocationCallback {
    public final VtmMapViewAdapter mapView;

    public LocationCallback(VtmMapViewAdapter mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onLocation(Location location, boolean isLocation) {
        // Stored even when no layer exists yet, so the last known position is kept for later use.
        mapView.lastLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (mapView.locationLayer != null) {
            mapView.locationLayer.setPosition(location.getLatitude(), location.getLongitude(),
                    mapView.drawAccuracyEnabled ? location.getAccuracy() : 0);
            mapView.locationLayer.setEnabled(true);
            mapView.map.updateMap(true);
        }
    }
}
