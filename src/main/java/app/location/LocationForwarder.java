/*
 * Adapts fused location results to LocationTracker by passing on only the first location of each
 * batch and dropping empty batches.
 */
package app.location;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

public final class LocationForwarder extends LocationCallback {
	public final LocationTracker tracker;

	public LocationForwarder(LocationTracker tracker1) {
		super();
		tracker = tracker1;
	}

	@Override
	public final void onLocationResult(LocationResult result) {
		if (!result.getLocations().isEmpty()) {
			Location loc = result.getLocations().get(0);
			tracker.onLocationChanged(loc);
		}
	}
}
