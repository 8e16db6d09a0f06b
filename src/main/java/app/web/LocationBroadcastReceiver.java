package app.web;

import com.android.installreferrer.api.InstallReferrerStateListener;

/**
 * Listener of the install referrer connection; it keeps the last setup response code, -1 until
 * setup finished or after the service disconnected.
 */
public final class LocationBroadcastReceiver implements InstallReferrerStateListener {
    public volatile int responseCode = -1;

    public final void onSetupFinished(int code) {
        onInstallReferrerSetupFinished(code);
    }

    @Override
    public void onInstallReferrerSetupFinished(int code) {
        responseCode = code;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        responseCode = -1;
    }
}
