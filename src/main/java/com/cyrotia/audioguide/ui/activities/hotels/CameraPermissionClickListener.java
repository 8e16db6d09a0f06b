/*
 * Dialog button handler that asks the hotel QR-scan activity for the camera permission, whichever
 * button was pressed, handing the result to a MultiPermissionListener built with this listener and
 * 3.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;

import app.ui.MultiPermissionListener;

public final class CameraPermissionClickListener implements DialogInterface.OnClickListener {
    public final HotelInfoQRScanActivity activity;

    public CameraPermissionClickListener(HotelInfoQRScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.requestPermissionsWithListener(new String[]{"android.permission.CAMERA"}, new MultiPermissionListener(this, 3));
    }
}
