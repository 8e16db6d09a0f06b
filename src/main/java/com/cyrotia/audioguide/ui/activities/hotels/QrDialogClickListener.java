/*
 * Handles a dialog button on the QR-scan screen by passing the server's QR response back to
 * HotelInfoQRScanActivity. The mode set at construction chooses the action: 0 applies the response
 * as the scan result, and any other value selects the partner hotel named by the response's
 * hotelId.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;

import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;

public final class QrDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final HotelInfoQRScanActivity activity;
    public final QRResponseDataHolder response;

    public QrDialogClickListener(HotelInfoQRScanActivity activity, QRResponseDataHolder response, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        QRResponseDataHolder response = this.response;
        HotelInfoQRScanActivity activity = this.activity;
        // The dialog and button index are ignored, so the same action runs for whichever button
        // this listener is attached to.
        switch (mode) {
            case 0:
                int defaultFlags = HotelInfoQRScanActivity.DEFAULT_FLAGS;
                activity.applyScanResult(response);
                return;
            default:
                int defaultFlags2 = HotelInfoQRScanActivity.DEFAULT_FLAGS;
                activity.getClass();
                activity.selectPartnerHotel(response, response.hotelId);
                return;
        }
    }
}
