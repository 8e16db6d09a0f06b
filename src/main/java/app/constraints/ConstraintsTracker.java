/*
 * Decides whether a work spec's constraints hold right now by polling system state. The checks run
 * in this order: network, charging, battery level, device idle, storage. The first one that fails
 * returns false.
 */
package app.constraints;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.PowerManager;

import androidx.work.Constraints;
import androidx.work.NetworkType;

import app.trackers.ConstraintTrackers;
import app.util.WorkSpecRecord;

/** Checks a work spec's constraints against the device's current state. */
public final class ConstraintsTracker {
    public final ConstraintTrackers trackers;

    public ConstraintsTracker(ConstraintTrackers trackers) {
        this.trackers = trackers;
    }

    public boolean areAllConstraintsMet(WorkSpecRecord record) {
        Context context = trackers.context;
        Constraints constraints = record.spec.constraints;
        // Any required network type is treated the same way: only a connected active network
        // counts.
        if (constraints.getRequiredNetworkType() != NetworkType.NOT_REQUIRED) {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                return false;
            }
        }
        // Registering a null receiver for the sticky battery broadcast returns its last value
        // without subscribing. If that value is null, both battery checks are skipped.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            if (constraints.requiresCharging() && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) {
                return false;
            }
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The battery counts as low at 15 percent or less, using integer division. For
            // example, level 30 on a scale of 200 gives 15, so the check fails. Missing extras
            // make the check pass, and requiring scale > 0 prevents a division by zero.
            if (constraints.requiresBatteryNotLow() && level >= 0 && scale > 0 && level * 100 / scale <= 15) {
                return false;
            }
        }
        if (constraints.requiresDeviceIdle() && !((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isDeviceIdleMode()) {
            return false;
        }
        // Storage counts as not low only when usable space in the files directory is above 50 MiB,
        // which is 52,428,800 bytes.
        return !constraints.requiresStorageNotLow() || context.getFilesDir().getUsableSpace() > 50L * 1024 * 1024;
    }
}
