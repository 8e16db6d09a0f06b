/*
 * Click handler for the hotel information screen's navigation. Mode 0 sends the user home through
 * goHome with a null view, and any other mode acts like the back button.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

public final class HotelInfoNavClickListener implements View.OnClickListener {

    /**
     * Chosen at construction and fixed after that.
     */
    public final int mode;
    public final HotelInfoInformationActivity activity;

    public HotelInfoNavClickListener(HotelInfoInformationActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final int mode = this.mode;
        final HotelInfoInformationActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.goHome(null);
                break;
            default:
                activity.onBackPressed();
                break;
        }
    }
}
