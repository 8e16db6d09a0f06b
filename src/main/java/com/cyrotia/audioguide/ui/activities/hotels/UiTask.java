/*
 * Sets the incoming notifications text of the activity reached through the handler, then applies
 * styleNotificationsLayout to it. Mode 1 and any other mode take the same path.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import com.vontobelcoaching.guide.R;

/**
 * Updates the incoming notifications text of the contact tracing screen:
 * 0  shows contact_trace_7 in red
 * other  shows contact_trace_5
 */
public final class UiTask implements Runnable {

	public final ContactTracingHandler handler;

	public final int mode;

	public UiTask(ContactTracingHandler handler, int mode) {
		this.mode = mode;
		this.handler = handler;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				String bogus = handler.activity.getResources().getString(R.string.contact_trace_7);
				handler.activity.incomingNotificationsText.setText(bogus);
				// Only this branch sets a text color; the other branches set none themselves.
				handler.activity.incomingNotificationsText.setTextColor(handler.activity.getResources().getColor(R.color.color_red));
				HotelInfoContactTracingActivity.styleNotificationsLayout(handler.activity);
				return;
			}
			case 1: {
				String message = handler.activity.getResources().getString(R.string.contact_trace_5);
				handler.activity.incomingNotificationsText.setText(message);
				HotelInfoContactTracingActivity.styleNotificationsLayout(handler.activity);
				return;
			}
			default: {
				String message = handler.activity.getResources().getString(R.string.contact_trace_5);
				handler.activity.incomingNotificationsText.setText(message);
				HotelInfoContactTracingActivity.styleNotificationsLayout(handler.activity);
				return;
			}
		}
	}
}
