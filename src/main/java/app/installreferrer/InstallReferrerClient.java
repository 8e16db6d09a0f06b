package app.installreferrer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import app.web.LocationBroadcastReceiver;

/**
 * Client of the store's install referrer service. state: 0 disconnected, 1 connecting, 2
 * connected; service is set by InstallReferrerServiceConnection once bound.
 */
public final class InstallReferrerClient {
    public volatile IGetInstallReferrerService service;
    public volatile int state;
    private final Context context;

    public InstallReferrerClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Binds the service; the listener hears code 0 once connected, 2 when the store is missing. */
    public void startConnection(LocationBroadcastReceiver listener) {
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setPackage("com.android.vending");
        state = 1;
        if (!context.bindService(intent, new InstallReferrerServiceConnection(this, listener), Context.BIND_AUTO_CREATE)) {
            state = 0;
            listener.onSetupFinished(2);
        }
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (state != 2 || service == null) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        Bundle request = new Bundle();
        request.putString("package_name", context.getPackageName());
        return new ReferrerDetails(service.c(request));
    }
}
