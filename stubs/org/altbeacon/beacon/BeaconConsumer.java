// Stand-in for the AltBeacon library's BeaconConsumer: the component that BeaconManager binds to.
package org.altbeacon.beacon;

import android.content.Context;
import android.content.ServiceConnection;

public interface BeaconConsumer {
    void onBeaconServiceConnect();

    Context getApplicationContext();

    void unbindService(ServiceConnection connection);
}
