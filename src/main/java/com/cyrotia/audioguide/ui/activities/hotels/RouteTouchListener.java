/*
 * Handles touches on the route screen buttons, with the mode choosing the action. Every touch
 * event plays the click animation, but the action runs only on ACTION_DOWN. The settings button
 * builds a popup with a single checkbox item that reflects the speech_always preference, and item
 * selections go to a UiCallbackHandler. onTouch always returns false, so the view's own touch
 * handling still receives each event.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import app.filter.GridPopupMenu;
import app.prefs.AppPreferences;
import app.ui.UiCallbackHandler;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;

/**
 * Touch listener for the buttons of the route screen (RouteActivity, HotelInfoRouteActivity), the mode selects the button.
 * 
 */
public final class RouteTouchListener implements View.OnTouchListener {
	public final RouteActivity activity;
	public final int mode;

	public RouteTouchListener(RouteActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent flag) {
		// Mode 0 goes home, 1 goes back, 2 opens the settings popup, and any other
		// value shows hints.
		switch (mode) {
		case 0:
			// The animation starts for every event type, including move and up, not only on press.
			v.startAnimation(AGActionBarActivity.clickAnimation);
			if (flag.getAction() == MotionEvent.ACTION_DOWN) {
				activity.goHome(v);
			}
			break;
		case 1:
			v.startAnimation(AGActionBarActivity.clickAnimation);
			if (flag.getAction() == MotionEvent.ACTION_DOWN) {
				activity.onBackPressed();
			}
			break;
		case 2:
			v.startAnimation(AGActionBarActivity.clickAnimation);
			if (flag.getAction() == MotionEvent.ACTION_DOWN) {
				// Popup items grow with the screen's size factor; a sizeFactor of 2 gives 2 * 20 +
				// 40 = 80.
				int itemSize = activity.sizeFactor * 20 + 40;

				activity.settingsPopup = new GridPopupMenu(activity, activity.sizeFactor, false, R.layout.map_hotels_popup_menu, null);
				// Defaults to true when the preference was never stored, so the item starts
				// checked.
				boolean notifyPoi = ((SharedPreferences) AppPreferences.sInstance.source).getBoolean("speech_always", true);
				activity.settingsPopup.addStringItem(1, R.string.notify_poi, (notifyPoi ? R.drawable.box_checked_128_white : R.drawable.box_unchecked_128_white), itemSize, itemSize, R.color.color_blue_popup_menu_transparent_2);

				GridPopupMenu popup = activity.settingsPopup;
				// Selections from the popup are passed to a UiCallbackHandler with mode 4.
				popup.itemSelectListener = new UiCallbackHandler(activity, 4);
				popup.showAtView(v, activity.sizeFactor, activity.getResources().getConfiguration().orientation, R.color.color_blue_popup_menu_transparent_2);
			}
			break;
		
		default:
			v.startAnimation(AGActionBarActivity.clickAnimation);
			if (flag.getAction() == MotionEvent.ACTION_DOWN) {
				// A null or empty hint list is replaced with a new empty list before the first
				// hint is requested.
				if(activity.hintList == null ||  activity.hintList.isEmpty()) activity.hintList = new ArrayList<>();
				activity.showHintAt(0);
			}
			break;

		}
		
		// Returning false leaves the event unconsumed, so it is passed on to the view itself.
		return false;
		
	}

}
