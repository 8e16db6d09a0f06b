/*
 * On click, releases the route screen's sound recorder with true if one exists; with no recorder
 * the click does nothing. The recorder field is read at click time, not at construction.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

import recorder.ActionHandler;

public final class RouteClickListener implements View.OnClickListener {
    public final HotelInfoRouteActivity activity;

    public RouteClickListener(HotelInfoRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActionHandler actionHandler = activity.soundRecorder;
        if (actionHandler != null) {
            actionHandler.release(true);
        }
    }
}
