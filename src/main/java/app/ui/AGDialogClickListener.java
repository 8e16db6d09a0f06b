/*
 * Handles a button press on a dialog shown by an AGActionBarActivity, choosing what to do from the
 * actionId fixed at construction rather than from which button was pressed. Ids 0 and 1 dismiss
 * the dialog, 3 opens the device location settings, 4 opens the app's store page, 2 and 5 take no
 * action, and any other id completes a pending app update.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

public final class AGDialogClickListener implements DialogInterface.OnClickListener {
    public final AGActionBarActivity activity;
    public final int actionId;

    public AGDialogClickListener(AGActionBarActivity activity, int actionId) {
        this.activity = activity;
        this.actionId = actionId;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (actionId) {
            case 3:
                // Launched through the activity's result launcher, so the activity gets a callback
                // when the user returns from the location settings screen.
                activity.resultLauncher.launch(
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                );
                break;
            case 1:
                dialog.dismiss();
                break;
            case 0:
                dialog.dismiss();
                break;
            case 4:
                Context context = activity;
                String appPkgName = context.getPackageName();
                Uri uri = Uri.parse("market://details?id=" + appPkgName);
                final PackageManager pm = context.getPackageManager();
                // resolveActivity returns null when no installed app handles the market scheme;
                // only then is the web address used instead.
                if (new Intent(Intent.ACTION_VIEW).setData(uri).resolveActivity(pm) == null) {
                    // Google Play app is not installed, use the browser
                    uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPkgName);
                }
                Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(googlePlayIntent);
                break;
            case 2:
            case 5:
                break;
            default:
                // The activity's update-check state is set back to 0 before completeUpdate is
                // called.
                activity.updateCheckState = 0;
                activity.appUpdateManager.completeUpdate();
                break;
        }
    }
}
