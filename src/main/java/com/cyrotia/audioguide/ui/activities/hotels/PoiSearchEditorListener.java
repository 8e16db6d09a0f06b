package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Starts the POI search when the IME "done" action is triggered.
 *
 */
public final class PoiSearchEditorListener implements TextView.OnEditorActionListener {

		/**
		 * Activity whose searchPois receives the search field.
		 */
		public final HotelInfoPOIStaticGridActivity activity;

		public PoiSearchEditorListener(final HotelInfoPOIStaticGridActivity activity) {
			this.activity = activity;
		}

		@Override
		public final boolean onEditorAction(TextView searchBox, int actionId, KeyEvent event) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				activity.searchPois(searchBox);
				handled = true;
			}
			return handled;
		}
	}
