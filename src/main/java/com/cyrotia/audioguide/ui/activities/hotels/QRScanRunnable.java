/*
 * Task run on the QR scan screen. Type 0 asks the camera to autofocus while scanning is enabled.
 * Any other type clears the last scanned data and restores the scanning hint.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import app.log.Logger2;
import com.vontobelcoaching.guide.R;

public final class QRScanRunnable implements Runnable {
    public final int type;
    public final HotelInfoQRScanActivity activity;

    public QRScanRunnable(HotelInfoQRScanActivity hotelInfoQRScanActivity, int i2) {
        this.type = i2;
        this.activity = hotelInfoQRScanActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i2 = this.type;
        HotelInfoQRScanActivity hotelInfoQRScanActivity = this.activity;
        switch (i2) {
            case 0:
                // Autofocus is skipped when scanning is off or the preview is gone. A
                // RuntimeException from the camera, such as when the screen was left without
                // stopping this task, is logged and does not propagate.
                if (hotelInfoQRScanActivity.scanEnabled && hotelInfoQRScanActivity.cameraPreview != null) {
                    try {
                        hotelInfoQRScanActivity.cameraPreview.getCamera().autoFocus(hotelInfoQRScanActivity.cameraErrorCallback);
                    } catch (RuntimeException e2) {
                        Logger2.logErrorWithCause("HotelInfoQRScanActivity", "doAutoFocus.run() was not stopped before leaving the activity", e2);
                    }
                }
                return;
            default:
                hotelInfoQRScanActivity.currentQrData = null;
                hotelInfoQRScanActivity.showInfoText(0, hotelInfoQRScanActivity.getString(R.string.hotel_info_scan_information));
                return;
        }
    }
}
