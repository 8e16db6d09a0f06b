/*
 * Click handler that opens, through HotelNavigator.openPoi, the point of interest whose id was
 * captured at construction, on the POI business screen.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

public final class PoiClickListener implements View.OnClickListener {
    public final int mode;
    public final HotelInfoPOIBusinessActivity activity;
    public final String poiId;

    public PoiClickListener(HotelInfoPOIBusinessActivity activity, String poiId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.poiId = poiId;
    }

    @Override
    public void onClick(View v) {
        int mode = this.mode;
        String poiId = this.poiId;
        HotelInfoPOIBusinessActivity activity = this.activity;
        switch (mode) {
            case 0:
                // The id comes from a final field, so every click on this view opens the same POI,
                // even if the screen's list changes later.
                HotelNavigator.openPoi(activity, poiId);
                break;
            default:
                HotelNavigator.openPoi(activity, poiId);
                break;
        }
    }
}
