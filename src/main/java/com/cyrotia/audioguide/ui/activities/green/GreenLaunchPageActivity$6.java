package com.cyrotia.audioguide.ui.activities.green;

/**
 * The expiry date read again when the launch page returns to the front, since a certificate
 * screen may have stored a new one; shown through IndexedRunnable kind 1.
 */
final class GreenLaunchPageActivity$6 extends ExpireDateLoader {
    GreenLaunchPageActivity$6(GreenLaunchPageActivity activity) {
        super(activity, 1);
    }
}
