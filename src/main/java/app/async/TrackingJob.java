/*
 * Registers one broadcast receiver as soon as the job is built and removes it in cancel. Each
 * matching broadcast hands the recheck runnable to the dispatcher instead of running it on the
 * receiving thread.
 */
package app.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.CancellationException;

/**
 * Re-checks a worker's constraints on each battery, power, storage or network broadcast until it
 * is cancelled.
 */
public final class TrackingJob extends CancellableJob {
    private final Context context;
    private final BroadcastReceiver receiver;

    public TrackingJob(Context context, final ClickListener dispatcher, final Runnable recheck) {
        this.context = context;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The intent's contents are ignored; any of the listed broadcasts leads to the
                // same recheck.
                dispatcher.execute(recheck);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        filter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registration happens in the constructor, so the job is listening before the caller gets
        // it back, and cancel must be called to stop it.
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void cancel(CancellationException cause) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is no longer
        // registered, so a second cancel passes quietly.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException alreadyCancelled) {
        }
    }
}
