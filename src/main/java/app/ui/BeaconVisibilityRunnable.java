/*
 * Runs one fixed action on the activity when posted. Codes 0, 1 and 2 each refresh the beacon
 * button, code 3 makes the beaconLL view visible, and any other code hides it with GONE. The code
 * is fixed at construction.
 */
package app.ui;

import android.view.View;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

public final class BeaconVisibilityRunnable implements Runnable {
    public final int action;
    public final AGActionBarActivity activity;

    public BeaconVisibilityRunnable(AGActionBarActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                this.activity.updateBeaconButton();
                return;
            case 1:
                this.activity.updateBeaconButton();
                return;
            case 2:
                this.activity.updateBeaconButton();
                return;
            case 3:
                // findViewById returns null when the current layout has no beaconLL view, so the
                // visibility change is skipped instead of failing.
                View beaconView = this.activity.findViewById(R.id.beaconLL);
                if (beaconView != null) {
                    beaconView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                View beaconView2 = this.activity.findViewById(R.id.beaconLL);
                if (beaconView2 != null) {
                    beaconView2.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }
}
