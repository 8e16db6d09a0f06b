/*
 * Each run calls the static HotelInfoInformationActivity.autoScrollImages with the held activity,
 * so one auto-scroll step can be passed around as a Runnable.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

public final class InformationRefreshRunnable implements Runnable {
	
	public final int index;
	public final HotelInfoInformationActivity activity;

	public InformationRefreshRunnable(final HotelInfoInformationActivity activity,
			final int index) {
		this.index = index;
		this.activity = activity;
	}

	@Override
	public final void run() {
		HotelInfoInformationActivity.autoScrollImages(activity);
	}
}
