/*
 * Click handler that forwards any click to goToHotelServicesActivity on the hotel-and-city
 * activity, passing along the view that was clicked.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

public final class HotelServicesClickListener implements View.OnClickListener {

    public final int index;
    public final HotelInfoHotelAndCityEnterActivity activity;

    public HotelServicesClickListener(HotelInfoHotelAndCityEnterActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final HotelInfoHotelAndCityEnterActivity activity = this.activity;
        activity.goToHotelServicesActivity(view);
    }
}
