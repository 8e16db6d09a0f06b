/*
 * Click handler for a notification view's navigation buttons. Mode 0 acts as home: it goes back or
 * goes home depending on the activity's backOnHomeClick flag. Any other mode goes back.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

public final class NavClickListener implements View.OnClickListener {

    public final int mode;
    public final HotelInfoHotelNotificationViewActivity activity;

    public NavClickListener(HotelInfoHotelNotificationViewActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int mode = this.mode;
        HotelInfoHotelNotificationViewActivity activity = this.activity;
        switch (mode) {
            case 0:
                // The flag is read at click time, so it can change after this listener is created
                // and still take effect.
                if (activity.backOnHomeClick) {
                    activity.onBackPressed();
                } else {
                    activity.goHome(null);
                }
                break;
            default:
                activity.onBackPressed();
        }
    }
}
