package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

/** A picture's information names a poi: a tap opens that poi. */
public final class ImageInfoClickListener implements View.OnClickListener {
    public final PoiBinding binding;
    public final String poiId;
    public final int kind;

    public ImageInfoClickListener(PoiBinding binding, String poiId, int kind) {
        this.binding = binding;
        this.poiId = poiId;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        HotelNavigator.openPoi(binding.activity, poiId);
    }
}
