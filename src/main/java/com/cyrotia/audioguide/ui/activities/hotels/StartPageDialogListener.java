/*
 * Handles start-page dialog buttons, with mode choosing the action. Mode 0 and any value other
 * than 1 or 2 dismiss the dialog and close the activity. Mode 1 closes the activity and then calls
 * openActivityNode for the start page path. Mode 2 leaves both the dialog and the activity as they
 * are. The clicked button index i is not read.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;

public final class StartPageDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final HotelInfoStartPageActivity activity;

    public StartPageDialogListener(HotelInfoStartPageActivity hotelInfoStartPageActivity, int i) {
        this.mode = i;
        this.activity = hotelInfoStartPageActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        HotelInfoStartPageActivity hotelInfoStartPageActivity = this.activity;
        switch (i2) {
            case 0:
                dialogInterface.dismiss();
                hotelInfoStartPageActivity.finish();
                return;
            case 1:
                hotelInfoStartPageActivity.finish();
                // finish only marks the activity to close, so openActivityNode can still be called
                // on it afterwards.
                hotelInfoStartPageActivity.openActivityNode(".hotels.HotelInfoStartPageActivity", null);
                return;
            case 2:
                return;
            default:
                dialogInterface.dismiss();
                hotelInfoStartPageActivity.finish();
                return;
        }
    }
}
