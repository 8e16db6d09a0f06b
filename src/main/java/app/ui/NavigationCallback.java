package app.ui;

import android.os.Bundle;

/**
 * Navigation callback that ignores all navigation events.
 */
public final class NavigationCallback extends androidx.browser.customtabs.CustomTabsCallback {

	/**
	 * Holds no state, and every navigation event is ignored.
	 */
	public NavigationCallback() {
		super();
	}

	/**
	 * Nothing is needed here at the moment.
	 *
	 * @param navigationEventType     the type of the navigation event
	 * @param navigationEventMetaData a {@link Bundle} containing different values for different events
	 */
	@Override
	public void onNavigationEvent(int navigationEventType, Bundle navigationEventMetaData) {
	}
}
