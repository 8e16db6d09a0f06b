package app.trackers;

import android.content.Context;

/** Where the device state that work constraints depend on is read from. */
public final class ConstraintTrackers {
    public final Context context;

    public ConstraintTrackers(Context context) {
        this.context = context.getApplicationContext();
    }
}
