/*
 * Runnable that, on every run, calls startImageAutoScroll on the POI business activity it was
 * built with.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public final class POIBusinessRunnable implements Runnable {

	public final HotelInfoPOIBusinessActivity activity;

	public final int mode;

	public POIBusinessRunnable(HotelInfoPOIBusinessActivity activity, int mode) {

		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void run() {
			activity.startImageAutoScroll();
	}
}
