/*
 * One-shot global layout callback for the POI business screen, with two behaviours chosen by mode.
 * Each path unregisters the listener before acting, so later layout passes don't repeat the work.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Activity;
import android.view.ViewTreeObserver;

import app.ui.UiTaskRunner;

public final class HotelInfoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int mode;
    public final HotelInfoPOIBusinessActivity activity;

    public HotelInfoLayoutListener(HotelInfoPOIBusinessActivity hotelInfoPOIBusinessActivity, int i) {
        this.mode = i;
        this.activity = hotelInfoPOIBusinessActivity;
    }

    @Override
    public final void onGlobalLayout() {
        HotelInfoPOIBusinessActivity hotelInfoPOIBusinessActivity = this.activity;
        switch (this.mode) {
            // Mode 0 scrolls the description back to the top once, after the first layout pass.
            case 0:
                hotelInfoPOIBusinessActivity.descriptionScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                hotelInfoPOIBusinessActivity.descriptionScrollView.smoothScrollTo(0, 0);
                return;
            default:
                // Waits until the description has been measured before running the follow-up task.
                if (hotelInfoPOIBusinessActivity.descriptionView.getMeasuredHeight() > 0) {
                    // The description view's context must be an Activity for the cast below. The
                    // follow-up runs as a UiTaskRunner that wraps this listener.
                    hotelInfoPOIBusinessActivity.descriptionView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    ((Activity) hotelInfoPOIBusinessActivity.descriptionView.getContext()).runOnUiThread(new UiTaskRunner(this, 20));
                }
                return;
        }
    }
}
