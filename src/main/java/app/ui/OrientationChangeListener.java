/*
 * Handles device orientation samples, delivered at SENSOR_DELAY_NORMAL once the listener is
 * enabled, in one of two ways chosen by kind. Kind 0 shows the filter panel of a RouteActivity
 * while the shared PoiPlayer is playing. Other kinds forward the angle to a
 * HotelInfoTakePhotoActivity.
 */
package app.ui;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.View;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoTakePhotoActivity;

import app.audio2.PoiPlayer;

public final class OrientationChangeListener extends OrientationEventListener {
    public final int kind;
    public final AGActionBarActivity activity;

    public OrientationChangeListener(AGActionBarActivity activity, Context context, int kind) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        switch (kind) {
            case 0:
                // The check repeats on every sample, so while audio plays the panel is set visible
                // again and again; a null filterLayout skips it.
                BasePoiActivity basePoiActivity = (RouteActivity) activity;

                PoiPlayer poiPlayer = PoiPlayer.INSTANCE;

                if (poiPlayer != null && poiPlayer.isPlaying()) {
                    if (basePoiActivity.filterLayout != null) {
                        basePoiActivity.filterActive = true;
                        basePoiActivity.filterLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                HotelInfoTakePhotoActivity activity1 = (HotelInfoTakePhotoActivity) activity;
                // orientation is in degrees from 0 to 359, or ORIENTATION_UNKNOWN (-1) when the
                // device lies flat.
                activity1.updateOrientation(orientation);
                break;
        }
    }
}
