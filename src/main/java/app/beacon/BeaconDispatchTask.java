/*
 * A timer task whose every run hands the queued UI actions to
 * BeaconServiceController.dispatchPending while it holds its own lock.
 */
package app.beacon;

import java.util.TimerTask;

public final class BeaconDispatchTask extends TimerTask {
    @Override
    public final void run() {
        synchronized (this) {
            BeaconServiceController.dispatchPending();
        }
    }
}
