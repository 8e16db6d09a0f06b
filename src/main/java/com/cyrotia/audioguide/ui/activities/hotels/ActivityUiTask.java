/*
 * Runs on the timer thread and hands work to the UI thread. It casts the stored activity to the
 * subclass its mode expects and posts a UiTaskRunner built from this task, so the runner can reach
 * the stored text and mode.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

import app.ui.UiTaskRunner;

import java.util.TimerTask;

public final class ActivityUiTask extends TimerTask {

    public final int mode;
    public final String text;
    public final AGActionBarActivity activity;

    public ActivityUiTask(AGActionBarActivity activity, String text, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        int mode = this.mode;
        // Mode 0 expects a HotelInfoHotelNotificationViewActivity, mode 1 a
        // HotelInfoInformationActivity, and any other mode a HotelInfoPdfViewActivity. Each mode
        // passes its own runner code. An activity of the wrong type throws ClassCastException on
        // the timer thread.
        switch (mode) {
            case 0:
                ((HotelInfoHotelNotificationViewActivity) this.activity).runOnUiThread(new UiTaskRunner(this, 13));
                break;
            case 1:
                ((HotelInfoInformationActivity) this.activity).runOnUiThread(new UiTaskRunner(this, 15));
                break;
            default:
                ((HotelInfoPdfViewActivity) this.activity).runOnUiThread(new UiTaskRunner(this, 23));
        }
    }
}
