/*
 * Runs one contact tracing action for its activity, picked by the mode given at construction.
 * Before each request, the two network actions set the stored token on the request helper. They
 * report back through messages on the activity's handlers, and they handle failures and exceptions
 * inside the task.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;

/**
 * Background task of the contact tracing screen:
 * 0  sends the near user keys
 * 1  looks up infected contacts
 * other  scrolls the screen to the bottom
 */
public final class ContactTraceTask implements Runnable {

	public final HotelInfoContactTracingActivity activity;
	public final int mode;

	public ContactTraceTask(HotelInfoContactTracingActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0: sendContactKeys(); break;
			case 1: searchContactKeys(); break;
			default: activity.scrollView.fullScroll(View.FOCUS_DOWN);
		}
	}

	private void sendContactKeys() {
		// Locks on this task instance, so only calls made through the same object are serialized.
		synchronized (this) {
			try {
				boolean isSuccessful = false;
				HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
				ResponseHolder response = HttpRequestHelper.sendHttpRequestForContact("https://tracing.example/rest/health/saveNearUserKeys", activity.requestBody, ResponseData.class, true);
				// Success means a response object arrived with neither a response body nor a
				// response code set.
				if (response != null && response.getResponse() == null && response.getResponseCode() == null) {
					isSuccessful = true;
				}

				// On failure the pending sent state is cleared and both buttons are restored to
				// full opacity before the failure toast.
				if (!isSuccessful) {
					activity.sentTimeAndCode = null;
					activity.confirmSent = false;
					if (activity.cancelButton != null) {
						activity.cancelButton.setAlpha(1.0f);
					}
					if (activity.confirmButton != null) {
						activity.confirmButton.setAlpha(1.0f);
					}
					AGActionBarActivity.showToast(activity.getString(R.string.sent_illness_failed));
				} else {
					// On success only message 2 is posted to uiHandler; no local state is changed.
					activity.uiHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				Logger2.logErrorWithCause("HotelInfoContactTracingActivity", "Exception!!!", e);
			}
		}
	}
	
	private void searchContactKeys() {
		synchronized (this) {
			try {
				HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
				ResponseHolder response = HttpRequestHelper.sendHttpRequest("https://tracing.example/rest/health/findInfectedContact", "", HotelNavigator.class, true);
				if (response != null && response.getResponse() != null && response.getResponseCode() == null) {
					java.util.Objects.requireNonNull(response.getResponse());
				}

				// Message 4 is sent whenever the request completes without throwing, whatever it
				// returned; an exception skips it.
				if (activity.handler != null) {
					activity.handler.sendEmptyMessage(4);
				}

			} catch (Exception e) {
				Logger2.logErrorWithCause("HotelInfoContactTracingActivity", "Exception!!!", e);
			}
		}
	}

}
