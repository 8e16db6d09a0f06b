/*
 * Sends a dialog button press back to the hotel and city entry screen, along with the view, id
 * text and entry map captured when the listener was built.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class AlertAnswerListener implements DialogInterface.OnClickListener {
    public final int type;
    public final HotelInfoHotelAndCityEnterActivity activity;
    public final View view;
    public final String idText;
    public final Map alertEntries;

    public AlertAnswerListener(HotelInfoHotelAndCityEnterActivity hotelInfoHotelAndCityEnterActivity, View view, String str, HashMap map, int i2) {
        this.type = i2;
        this.activity = hotelInfoHotelAndCityEnterActivity;
        this.view = view;
        this.idText = str;
        this.alertEntries = map;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i2) {
        int i3 = this.type;
        Map map = this.alertEntries;
        String str = this.idText;
        View view = this.view;
        HotelInfoHotelAndCityEnterActivity hotelInfoHotelAndCityEnterActivity = this.activity;
        // Type 0 calls onAlertAccepted, and every other type value calls onAlertRejected. The
        // pressed button index is ignored, so the outcome is fixed when the listener is built, not
        // by which button was pressed.
        switch (i3) {
            case 0:
                hotelInfoHotelAndCityEnterActivity.onAlertAccepted(view, str, map);
                return;
            default:
                hotelInfoHotelAndCityEnterActivity.onAlertRejected(view, str, map);
                return;
        }
    }
}
