/*
 * Gives the grid span for each start-page position. A position whose country group has sortOrder 4
 * fills the whole row; any other position takes one column.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import app.log.Logger2;
import app.transport.CountryInfo;

public final class StartPageSpanSizeLookup extends androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup {

    public final HotelInfoStartPageActivity activity;

    public StartPageSpanSizeLookup(HotelInfoStartPageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int row) {
        HotelInfoStartPageActivity activity = this.activity;
        // Positions wrap modulo the group count, so position 7 with 5 groups reads group 2. An
        // empty group list throws ArithmeticException here, before the try. A failed lookup inside
        // the try is logged and gives span 1.
        int row1 = row % activity.countryGroups.size();
        try {
            CountryInfo info = (CountryInfo) HotelInfoStartPageActivity.valueAt(activity.countryGroups, row1);
            if (info.sortOrder == 4) {
                return activity.gridSpanCount;
            }
        } catch (final Exception ex) {
            Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", ex);
        }
        return 1;
    }
}
