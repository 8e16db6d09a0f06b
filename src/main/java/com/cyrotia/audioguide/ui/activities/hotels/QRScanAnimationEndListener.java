/*
 * Handles the end of a QR scan screen animation. Type 0 restarts into the hotel and city entry
 * screen with three boolean flags. Any other type leaves the scan screen, either going home or
 * returning to its caller.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

import com.cyrotia.audioguide.app.animation.AnimationListenerAdapter;

public final class QRScanAnimationEndListener extends AnimationListenerAdapter {
    public final int type;
    public final HotelInfoQRScanActivity activity;

    public QRScanAnimationEndListener(HotelInfoQRScanActivity hotelInfoQRScanActivity, int i2) {
        this.type = i2;
        this.activity = hotelInfoQRScanActivity;
    }

    @Override // com.cyrotia.audioguide.app.animation.AnimationListenerAdapter, android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        int i2 = this.type;
        HotelInfoQRScanActivity hotelInfoQRScanActivity = this.activity;
        switch (i2) {
            case 0:
                Intent intent = new Intent(hotelInfoQRScanActivity, HotelInfoHotelAndCityEnterActivity.class);
                Bundle bundle = new Bundle();
                // The flags go in a Bundle added with putExtras, so they arrive as plain boolean
                // extras on the new intent.
                bundle.putBoolean("startGetFullCouchJson", true);
                bundle.putBoolean("hotelContentAutoStart", true);
                bundle.putBoolean("setLastIdToNull", true);
                intent.putExtras(bundle);
                // finishAffinity closes this screen and the activities below it in the task before
                // the entry screen starts, so back cannot return to them; finish then closes the
                // scan screen as well.
                hotelInfoQRScanActivity.finishAffinity();
                hotelInfoQRScanActivity.startActivity(intent);
                hotelInfoQRScanActivity.finish();
                return;
            default:
                // Opens the main screen when not started for a result. Otherwise it returns
                // RESULT_OK to the caller.
                if (hotelInfoQRScanActivity.getCallingActivity() == null) {
                    hotelInfoQRScanActivity.goHome(null);
                } else {
                    hotelInfoQRScanActivity.setResult(Activity.RESULT_OK, new Intent());
                }
                hotelInfoQRScanActivity.finish();
                return;
        }
    }
}
