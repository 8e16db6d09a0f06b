/*
 * Schedules the next step one second after a camera autofocus pass ends, posting a runnable on the
 * owning activity's handler. The int mode decides which activity type the stored activity is cast
 * to and which of its runnables is posted. Mode and activity must therefore match, or the cast
 * throws ClassCastException.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.hardware.Camera;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

public final class CameraAutoFocusCallback implements Camera.AutoFocusCallback {
    public final int mode;
    public final AGActionBarActivity activity;

    public CameraAutoFocusCallback(AGActionBarActivity aGActionBarActivity, int i) {
        this.mode = i;
        this.activity = aGActionBarActivity;
    }

    @Override // android.hardware.Camera.AutoFocusCallback
    public final void onAutoFocus(boolean z, Camera camera) {
        int i = this.mode;
        AGActionBarActivity aGActionBarActivity = this.activity;
        // Mode 0 posts the camera screen's cameraStateListener, and mode 1 and every other value
        // post that activity's autoFocusRunnable. The focus result z is never read, so a failed
        // focus schedules the same follow-up as a successful one.
        switch (i) {
            case 0:
                HotelInfoCameraActivity hotelInfoCameraActivity = (HotelInfoCameraActivity) aGActionBarActivity;
                hotelInfoCameraActivity.handler.postDelayed(hotelInfoCameraActivity.cameraStateListener, 1000);
                return;
            case 1:
                HotelInfoQRScanActivity hotelInfoQRScanActivity = (HotelInfoQRScanActivity) aGActionBarActivity;
                hotelInfoQRScanActivity.handler.postDelayed(hotelInfoQRScanActivity.autoFocusRunnable, 1000);
                return;
            default:
                HotelInfoTakePhotoActivity hotelInfoTakePhotoActivity = (HotelInfoTakePhotoActivity) aGActionBarActivity;
                hotelInfoTakePhotoActivity.handler.postDelayed(hotelInfoTakePhotoActivity.autoFocusRunnable, 1000);
                return;
        }
    }
}
