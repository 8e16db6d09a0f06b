package com.cyrotia.audioguide.ui.activities.green;

/**
 * The expiry date read again when the launch page returns to the front, since a certificate
 * screen may have stored a new one; shown through IndexedRunnable kind 1.
 */
final class ResumeExpireDateLoader extends ExpireDateLoader {
    ResumeExpireDateLoader(GreenLaunchPageActivity activity) {
        super(activity, 1);
    }
}
