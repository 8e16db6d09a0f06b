package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import app.location.LocationTracker;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

/**
 * Buttons of the GPS notice shown before a photo, video or audio comment. Either button goes on
 * with the capture of mediaType; kind 0 first asks for location updates when the location
 * permissions are held, so the comment gets a position.
 */
public final class GpsPopupButtonListener implements DialogInterface.OnClickListener {
    public final AGActionBarActivity activity;
    public final String mediaType;
    public final Context mediaContext;
    public final int kind;

    public GpsPopupButtonListener(AGActionBarActivity activity, String mediaType, Context mediaContext, int kind) {
        this.activity = activity;
        this.mediaType = mediaType;
        this.mediaContext = mediaContext;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 0 && activity.hasPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"})) {
            LocationTracker.instance.requestUpdates(60000L);
        }
        if ("photo".equals(mediaType)) {
            activity.capturePhoto();
        } else if ("video".equals(mediaType)) {
            activity.captureVideo();
        } else if ("audio".equals(mediaType)) {
            activity.showSoundRecorder(mediaContext);
        }
    }
}
