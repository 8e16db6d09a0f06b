package com.cyrotia.audioguide.ui.activities.hotels;

import android.webkit.ValueCallback;

/**
 * A non-String value makes the cast throw ClassCastException.
 */
public final class StringValueCallback implements ValueCallback {

	public StringValueCallback() {
	}

	@Override
	public final void onReceiveValue(Object s) {
		// The result is only cast and not used further.
		String value = (String) s;
	}
}
