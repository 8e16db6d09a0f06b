package app.ui;

import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.mtg.model.mobile.LatLng;

/**
 * Callback listener for handling clicks on the map surface.
 *
 * <p>
 * Implementations receive the tapped map {@link Marker} (if any) along with
 * the {@link LatLng} location where the click occurred.
 * </p>
 */
public interface MapClickListener {

    /**
     * Called when the user taps on the map surface.
     *
     * @param marker the {@link Marker} at the tapped position,
     *               or {@code null} if there was no marker at that location
     * @param latLng the geographic coordinates of the tap
     * @return the result reported back to the map
     */
    boolean onMapClick(Marker marker, LatLng latLng);
}
