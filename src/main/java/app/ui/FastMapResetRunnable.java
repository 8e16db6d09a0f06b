/*
 * Posted runnable that switches its owner's activity to TrackingMode.NONE. Code 0 and any other
 * code do the same thing.
 */
package app.ui;

import com.cyrotia.audioguide.data.map.TrackingMode;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;

public final class FastMapResetRunnable implements Runnable {
    public final int action;
    public final FastMapEventHandler owner;

    public FastMapResetRunnable(FastMapEventHandler owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                FastMapActivity.switchTrackingMode(this.owner.activity, TrackingMode.NONE);
                return;
            default:
                FastMapActivity.switchTrackingMode(this.owner.activity, TrackingMode.NONE);
                return;
        }
    }
}
