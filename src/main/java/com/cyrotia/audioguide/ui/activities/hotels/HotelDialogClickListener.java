/*
 * Handles a click on a dialog shown by the hotel and city entry screen. The action code fixed at
 * construction chooses what happens. Code 0 hands the confirmation back to the host activity. Code
 * 1 opens the store page of the Google text-to-speech package. Any other code asks for storage
 * write permission, or on API 30 and later starts the hotel timer and refreshes the screen.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;
import app.prefs.AppPreferences;

public final class HotelDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Action code: 0 confirms, 1 installs the speech engine, and any other value takes the default
     * branch.
     */
    public final int action;
    public final HotelInfoHotelAndCityEnterActivity hostActivity;

    public HotelDialogClickListener(HotelInfoHotelAndCityEnterActivity hitch, int i) {
        this.action = i;
        this.hostActivity = hitch;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The pressed button index is ignored; only the action code picks the branch.
        switch (this.action) {
            case 0:
                this.hostActivity.handleDialogConfirm(this.hostActivity);
                return;
            case 1:
                ComponentActivity hitch = this.hostActivity;
                try {
                    // Request code 103 lets the host match the store's result; if no app can open
                    // the store link, the exception is only logged.
                    hitch.startActivityForResult(new Intent("android.intent.action.VIEW").setData(Uri.parse("market://details?id=com.google.android.tts")), 103);
                    return;
                } catch (ActivityNotFoundException aNFE) {
                    Logger2.logErrorWithCause("HotelInfoHotelAndCityEnterActivity", "Failed ti install Google TTS from Google Play", aNFE);
                    return;
                }
            default:
                HotelInfoHotelAndCityEnterActivity activity = this.hostActivity;
                // Below API 30 the work goes through a permission request; from API 30 on, the
                // timer branch runs directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    activity.requestPermissionsWithListener(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionGrantedListener(activity, 1));
                } else {
                    ImageView timerIcon = activity.timerIcon;
                    if (timerIcon != null) {
                        timerIcon.setImageResource(R.drawable.cancel);
                    }
                    AppData.getInstance().startTimerForHotel();
                    activity.refreshViews();
                    String hotelId = AppPreferences.sInstance.getHotelId();
                    String currentHotelId = AppPreferences.sInstance.getHotelId();
                    // handleMatchingHotel runs only when the stored hotel id equals the fixed id.
                    if (currentHotelId != null && currentHotelId.equals(hotelId) && currentHotelId.equals("6013cb190c0ab3a3829adfdc")) {
                        HotelInfoHotelAndCityEnterActivity.handleMatchingHotel();
                    }
                }
        }
    }
}
