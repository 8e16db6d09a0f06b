/*
 * Dialog button handler for the map activity. Mode 0 does nothing, and any other mode opens the
 * system location source settings through the activity's result launcher, so the activity gets its
 * result callback when the user comes back.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyrotia.audioguide.ui.activities.FastMapActivity;

public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {

    public final FastMapActivity activity;
    public final int             mode;

    public LocationSettingsClickListener(FastMapActivity activity, int mode) {

        this.activity = activity;
        this.mode     = mode;
    }



    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        switch (mode) {

            default: {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.activityResultLauncher.launch(intent);
                break;
            }

            case 0:
                break;
        }
    }
}
