package com.cyrotia.audioguide.ui.activities.hotels;

public final class PoiRefreshRunnable implements Runnable {
    public final int mode;
    public final HotelInfoPOIActivity activity;

    public PoiRefreshRunnable(HotelInfoPOIActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Every mode runs one step of the image strip scroll.
        this.activity.startScrollAnimation();
    }
}
