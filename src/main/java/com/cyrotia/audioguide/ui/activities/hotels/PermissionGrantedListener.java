/*
 * Continues work in HotelInfoHotelAndCityEnterActivity after permissions are granted. Mode 0
 * resumes the activity's pending step. Any other mode starts the hotel timer: it sets the timer
 * button to the cancel icon, starts the timer in AppData, refreshes the action bar, and runs extra
 * handling for one fixed destination id. Denial does nothing.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import app.prefs.AppPreferences;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.permission.PermissionRequestListener;
import com.vontobelcoaching.guide.R;

public final class PermissionGrantedListener extends PermissionRequestListener {
    public final int mode;
    public final HotelInfoHotelAndCityEnterActivity activity;

    public PermissionGrantedListener(HotelInfoHotelAndCityEnterActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onPermissionsGranted() {
        HotelInfoHotelAndCityEnterActivity activity;
        switch (mode) {
            case 0:
                activity = this.activity;
                activity.continueAfterPermission();
                return;
            default:
                // The button may not exist yet; the timer still starts without it.
                if (this.activity.timerButton != null) {
                    this.activity.timerButton.setImageResource(R.drawable.cancel);
                }
                AppData.getInstance().startTimerForHotel();
                activity = this.activity;
                activity.refreshActionBar();
                String hotelCityId = AppPreferences.sInstance.getHotelCityId();
                String selectedcity = AppPreferences.sInstance.getDestinationId();
                // The extra handling runs only when the selected destination is non-null, equals
                // the hotel's city id and equals this fixed id.
                if (selectedcity != null && selectedcity.equals(hotelCityId) && selectedcity.equals("6013cb190c0ab3a3829adfdc")) {
                    HotelInfoHotelAndCityEnterActivity.handleSpecialCity();
                    return;
                }
                return;
        }
    }

    @Override
    public void onPermissionsDenied() {
    }
}
