/*
 * Runnable for HotelInfoStartPageActivity that, for any nonzero type, refreshes the countries
 * RecyclerView and then scrolls it to a stored position.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public final class HotelScrollRunnable implements Runnable {
    public final int type;
    public final HotelInfoStartPageActivity activity;
    public final int position;

    public HotelScrollRunnable(HotelInfoStartPageActivity hotelInfoStartPageActivity, int position, int type) {
        this.type = type;
        this.activity = hotelInfoStartPageActivity;
        this.position = position;
    }

    @Override
    public final void run() {
        int type = this.type;
        if (type == 0) {
            throw null;
        } else {
            // The adapter is told that the data changed before the scroll, so the position is
            // applied to the refreshed list.
            this.activity.countriesRecyclerView.getAdapter().notifyDataSetChanged();
            this.activity.countriesRecyclerView.scrollToPosition(this.position);
        }
    }
}
