/*
 * Routes a permission result for a capture action back to an AGActionBarActivity. With kind 0, the
 * action named by type (photo, video or audio) runs whether the permission is granted or denied,
 * and a grant also starts location updates first. Any other type string does nothing. With other
 * kinds, a denial does nothing, and a grant hands the payload, as a View, plus the type to a
 * HotelInfoHotelAndCityEnterActivity.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.cyrotia.audioguide.data.permission.PermissionRequestListener;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;

import app.location.LocationTracker;

public final class MediaPermissionCallback extends PermissionRequestListener {
    public final int kind;
    public final AGActionBarActivity activity;
    public final String type;
    public final Object payload;

    public MediaPermissionCallback(AGActionBarActivity activity, String type, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.type = type;
        this.payload = payload;
    }


    @Override
    public void onPermissionsDenied() {
        switch (kind) {
            case 0:
                if ("photo".equals(type)) {
                    activity.capturePhoto();
                } else if ("video".equals(type)) {
                    activity.captureVideo();
                } else if ("audio".equals(type)) {
                    // Audio needs the payload to be a Context, or the cast throws
                    // ClassCastException.
                    activity.showSoundRecorder((Context) payload);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsGranted() {
        switch (kind) {
            case 0:
                LocationTracker.instance.requestUpdates(60000L);
                if ("photo".equals(type)) {
                    activity.capturePhoto();
                } else if ("video".equals(type)) {
                    activity.captureVideo();
                } else if ("audio".equals(type)) {
                    activity.showSoundRecorder((Context) payload);
                }
                break;
            // Here activity must be a HotelInfoHotelAndCityEnterActivity and payload a View, or
            // the casts throw.
            default:
                ((HotelInfoHotelAndCityEnterActivity) activity).onPermissionGrantedForView((View) payload, type);
                break;
        }
    }
}
