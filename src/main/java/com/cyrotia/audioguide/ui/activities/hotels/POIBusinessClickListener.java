/*
 * Opens image info for a fixed list position when a view on the POI business screen is clicked.
 * The constructor takes the position before the mode. Every mode value, whether 0, 1 or any other,
 * calls the same openImageInfo(position), so the mode does not change the result.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

public final class POIBusinessClickListener implements View.OnClickListener {
    public final int mode;
    public final int position;
    public final HotelInfoPOIBusinessActivity activity;

    public POIBusinessClickListener(HotelInfoPOIBusinessActivity hotelInfoPOIBusinessActivity, int i, int i2) {
        this.mode = i2;
        this.activity = hotelInfoPOIBusinessActivity;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        int i2 = this.position;
        HotelInfoPOIBusinessActivity hotelInfoPOIBusinessActivity = this.activity;
        switch (i) {
            case 0:
                hotelInfoPOIBusinessActivity.openImageInfo(i2);
                return;
            case 1:
                hotelInfoPOIBusinessActivity.openImageInfo(i2);
                return;
            default:
                hotelInfoPOIBusinessActivity.openImageInfo(i2);
                return;
        }
    }
}
