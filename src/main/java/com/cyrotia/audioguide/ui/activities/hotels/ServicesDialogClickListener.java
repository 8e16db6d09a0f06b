/*
 * Turns a button press in a services-screen dialog into an action on one RegionLocation that is
 * fixed at construction. The pressed button (which) is ignored, so every button of the dialog
 * triggers the same action chosen by actionType.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;

import app.ui.ActivityPermissionCallback;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.misc.RegionLocation;

public final class ServicesDialogClickListener implements
		DialogInterface.OnClickListener {
	public final int actionType;
	public final HotelInfoServicesActivity activity;
	public final RegionLocation location;

	public ServicesDialogClickListener(final HotelInfoServicesActivity activity,
			final RegionLocation location, final int actionType) {
		this.actionType = actionType;
		this.activity = activity;
		this.location = location;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Type 0 asks for location permissions before running an ActivityPermissionCallback. Any other value
		// opens the location directly.
		switch (actionType) {
		case 0:
			// The location is not opened here; it goes to the ActivityPermissionCallback together
			// with the activity and 1.
			activity.runWithPermissions(AGActionBarActivity.LOCATION_PERMISSIONS,
					new ActivityPermissionCallback(activity, location, 1));
			return;

		default:
			activity.openLocation(location);
			return;
		}
	}
}
