/*
 * Bridges the Android service binding for the install referrer service to an
 * InstallReferrerClient. On connect it stores the service interface on the client, sets its state
 * to 2 and reports setup finished with code 0 to the listener. On disconnect it clears the service
 * and sets the state to 0.
 */
package app.installreferrer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import app.web.LocationBroadcastReceiver;

import app.support.CollectionBase;

public final class InstallReferrerServiceConnection implements ServiceConnection {
    public final InstallReferrerClient client;
    public final InstallReferrerStateListener listener;

    /**
     * The listener is stored under the interface type. Because only a LocationBroadcastReceiver is
     * accepted here, the cast in onServiceConnected always holds.
     */
    public InstallReferrerServiceConnection(InstallReferrerClient installReferrerClient, LocationBroadcastReceiver locationBroadcastReceiver) {
        this.client = installReferrerClient;
        this.listener = locationBroadcastReceiver;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        CollectionBase.v("Install Referrer service connected.");
        // The raw binder is turned into the service interface through the stub's b method before
        // it is stored on the client.
        IGetInstallReferrerService asInterface = IGetInstallReferrerService.Stub.b(iBinder);
        InstallReferrerClient installReferrerClient = this.client;
        installReferrerClient.service = asInterface;
        // Service and state are set before the listener is told setup finished, so the listener
        // can use the client right away.
        installReferrerClient.state = 2;
        ((LocationBroadcastReceiver) this.listener).onSetupFinished(0);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        CollectionBase.w("Install Referrer service disconnected.");
        InstallReferrerClient installReferrerClient = this.client;
        installReferrerClient.service = null;
        installReferrerClient.state = 0;
        // No callback reaches the listener on disconnect. This only dereferences it, which throws
        // NullPointerException if it is null.
        this.listener.getClass();
    }
}
