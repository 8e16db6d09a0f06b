/*
 * Notified by LocationTracker for each non-null fix, with isLocation true.
 */
package app.location;

import android.location.Location;

public interface OnLocationCallback {
	void onLocation(Location location1, boolean isLocation);
}
