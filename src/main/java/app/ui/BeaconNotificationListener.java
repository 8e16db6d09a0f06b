package app.ui;

import android.content.DialogInterface;

import app.beacon.BeaconServiceController;
import app.prefs.AppPreferences;

/** Listener for beacon notification type dialog buttons.
 * Type 0 selects "window", any other type selects "icon".
 */
public final class BeaconNotificationListener implements DialogInterface.OnClickListener {

	public final int type;

	public BeaconNotificationListener(int t) {
		type = t;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The type chosen at construction decides, not the button index. Scanning starts after
		// either choice is stored.
		switch (type) {
		case 0:
			AppPreferences.sInstance.setPreference("beacon_notification_type", "window");
			BeaconServiceController.startScanning();
			break;
		default:
			AppPreferences.sInstance.setPreference("beacon_notification_type", "icon");
			BeaconServiceController.startScanning();
		}
	}

}
