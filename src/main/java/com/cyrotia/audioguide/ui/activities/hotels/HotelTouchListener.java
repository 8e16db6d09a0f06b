/*
 * Touch listener whose type sends touches to the entry screen's hotel or city gesture detector, or
 * marks a user touch on a POI screen through its binding.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.MotionEvent;
import android.view.View;

public final class HotelTouchListener implements View.OnTouchListener {
    public final Object target;
    public final int type;

    public HotelTouchListener(Object obj, int i6) {
        this.type = i6;
        this.target = obj;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Types 0 and 1 return the detector's result, so the view consumes only touches the
        // detector handles; the default returns false after setting the flag.
        switch (this.type) {
            case 0:
                return ((HotelInfoHotelAndCityEnterActivity) this.target).hotelGestureDetector.onTouchEvent(motionEvent);
            case 1:
                return ((HotelInfoHotelAndCityEnterActivity) this.target).cityGestureDetector.onTouchEvent(motionEvent);
            default:
                ((PoiBinding) this.target).activity.userTouched = true;
                return false;
        }
    }
}
