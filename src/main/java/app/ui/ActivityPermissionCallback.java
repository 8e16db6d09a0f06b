/*
 * Routes the outcome of a permission request back to the activity that asked for it, and kind
 * chooses the target. Kind 0 passes the Bundle payload to a FastMapActivity. Any other kind passes
 * the RegionLocation payload to a HotelInfoServicesActivity. Both outcomes make the same activity
 * call, so the screen continues either way, and a grant also starts location updates first. The
 * activity and payload must match the kind, or the casts throw ClassCastException.
 */
package app.ui;

import android.os.Bundle;

import com.cyrotia.audioguide.data.permission.PermissionRequestListener;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoServicesActivity;
import com.cyrotia.mtg.model.misc.RegionLocation;

import app.location.LocationTracker;

public final class ActivityPermissionCallback extends PermissionRequestListener {
    public final int kind;
    public final AGActionBarActivity activity;
    public final Object payload;

    /**
     * The fields are final and set once, so each instance serves a single request and its one
     * target activity.
     */
    public ActivityPermissionCallback(AGActionBarActivity activity, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public void onPermissionsDenied() {
        switch (kind) {
            case 0:
                FastMapActivity activity1 = (FastMapActivity) activity;
                Bundle bundle = (Bundle) payload;
                activity1.initViews(bundle);
                break;
            default:
                HotelInfoServicesActivity activity2 = (HotelInfoServicesActivity) activity;
                RegionLocation location = (RegionLocation) payload;
                activity2.checkVisitorLocation(location);
                break;
        }
    }

    @Override
    public void onPermissionsGranted() {
        switch (kind) {
            case 0:
                FastMapActivity activity1 = (FastMapActivity) activity;
                Bundle bundle = (Bundle) payload;
                activity1.initViews(bundle);
                break;
            default:
                // Updates are requested before checkVisitorLocation runs, so the location check
                // happens with tracking already requested.
                LocationTracker.instance.requestUpdates(60000L);
                HotelInfoServicesActivity activity2 = (HotelInfoServicesActivity) activity;
                RegionLocation location = (RegionLocation) payload;
                activity2.checkVisitorLocation(location);
                break;
        }
    }
}
