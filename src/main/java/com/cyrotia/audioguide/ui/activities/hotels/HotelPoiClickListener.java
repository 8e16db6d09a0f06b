/*
 * Click listener for a POI item. It marks the owning HotelInfoPOIActivity as having a selected
 * item and opens its images at the stored position. The holder supplies the activity, and position
 * is fixed when the listener is built, so the listener keeps opening that same index.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

public final class HotelPoiClickListener implements View.OnClickListener {
    public final int type;
    public final PoiBinding holder;
    public final int position;

    /**
     * type only chooses among identical branches; position is the index passed to openImages.
     */
    public HotelPoiClickListener(PoiBinding poiInfoHolder, int position, int type) {
        this.type = type;
        this.holder = poiInfoHolder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Every type does the same thing. itemSelected is set before openImages runs, so it is
        // already true during the selection.
        int type = this.type;
        if (type == 0) {
            PoiBinding poiInfoHolder = this.holder;
            poiInfoHolder.activity.itemSelected = true;
            HotelInfoPOIActivity.openImages(poiInfoHolder.activity, this.position);
        } else if (type != 1) {
            PoiBinding poiInfoHolder2 = this.holder;
            poiInfoHolder2.activity.itemSelected = true;
            HotelInfoPOIActivity.openImages(poiInfoHolder2.activity, this.position);
        } else {
            PoiBinding poiInfoHolder3 = this.holder;
            poiInfoHolder3.activity.itemSelected = true;
            HotelInfoPOIActivity.openImages(poiInfoHolder3.activity, this.position);
        }
    }
}
