package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

/**
 * Click listener that passes its text and the holder's activity to HotelNavigator.
 * 
 */
public final class ActionClickListener implements View.OnClickListener {
	
	// ////////////////////////////////////////////////////////////////////////////////////////////
	// fields
	
	public final String text;
	/** will use the activity of this holder */
	public final PoiBinding holder;
	
	/**
	 * Constructor accepts holder and a string passed on click.
	 * 
	 * @param holder
	 * @param latLongString
	 * @param mode
	 */
	public ActionClickListener(final PoiBinding holder, final String latLongString, int mode) {
		// navigate receives this string unchanged on every click.
		this.mode = mode;
		this.holder = holder;
		this.text = latLongString;
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////////////
	// public methods

	public final int mode;
	@Override
	public final void onClick(final View v) {
		// Both branches make the same call, so the mode value has no effect on the click.
		switch(mode) {
		case 0:
			HotelNavigator.navigate(holder.activity, text);
			break;
		default:
			HotelNavigator.navigate(holder.activity, text);
			break;
		}
	}
}
