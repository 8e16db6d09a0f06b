// Stand-in for a renamed click-listener class (com.google.android.material.datepicker.e_2): kind 1 closes the route
// editor of FastMapActivity (leaves route mode), kind 2 opens the info of the tapped POI image (its tag is the index).
package com.google.android.material.datepicker;

import android.view.View;

import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIBusinessActivity;

public class e_2 implements View.OnClickListener {
    private final Object host;
    private final int kind;

    public e_2(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            ((FastMapActivity) host).exitRouteMode();
        } else {
            Object tag = view.getTag();
            ((HotelInfoPOIBusinessActivity) host).openImageInfo(tag instanceof Integer ? (Integer) tag : 0);
        }
    }
}
