package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

/** Opens the poi's pictures full screen at the tapped one, whichever part of it was tapped. */
public final class ImageClickListener implements View.OnClickListener {
    public final PoiBinding binding;
    public final int index;
    public final int kind;

    public ImageClickListener(PoiBinding binding, int index, int kind) {
        this.binding = binding;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        HotelInfoPOIActivity.openImages(binding.activity, index);
    }
}
