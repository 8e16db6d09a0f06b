/*
 * Turns every broadcast it receives into a refresh call on its owner.
 */
package app.clicks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver registered by LocationReceiverBase.registerReceiver: every matching broadcast makes the
 * owner refresh.
 */
public final class LocationBroadcastReceiver extends BroadcastReceiver {
    public final LocationReceiverBase owner;
    public final int kind;

    public LocationBroadcastReceiver(LocationReceiverBase owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context and intent are not passed on, so refresh must read any state it needs for
        // itself.
        owner.refresh();
    }
}
