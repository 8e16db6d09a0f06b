// Stand-in for the AltBeacon library's BeaconManager: Bluetooth beacon scanning is a device service not rebuilt here;
// binding connects at once and ranging finds no beacons.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeaconManager {
    private static BeaconManager instance;
    /**
     * Starts empty here, unlike the library, whose manager starts with a parser for the AltBeacon
     * layout.
     */
    private final List<BeaconParser> parsers = new CopyOnWriteArrayList<>();
    private final List<RangeNotifier> rangeNotifiers = new CopyOnWriteArrayList<>();
    private final List<BeaconConsumer> consumers = new ArrayList<>();
    private final List<Region> rangedRegions = new ArrayList<>();

    /**
     * The context is ignored here, unlike the library, which keeps the application context to bind
     * its scanning service.
     */
    private BeaconManager(Context context) {
    }

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) {
            instance = new BeaconManager(context);
        }
        return instance;
    }

    public List<BeaconParser> getBeaconParsers() {
        return parsers;
    }

    public void bind(BeaconConsumer consumer) {
        synchronized (consumers) {
            if (!consumers.contains(consumer)) {
                consumers.add(consumer);
            }
        }
        consumer.onBeaconServiceConnect();
    }

    public void unbind(BeaconConsumer consumer) {
        synchronized (consumers) {
            consumers.remove(consumer);
        }
    }

    public boolean isBound(BeaconConsumer consumer) {
        synchronized (consumers) {
            return consumers.contains(consumer);
        }
    }

    public void addRangeNotifier(RangeNotifier notifier) {
        if (!rangeNotifiers.contains(notifier)) {
            rangeNotifiers.add(notifier);
        }
    }

    public void removeRangeNotifier(RangeNotifier notifier) {
        rangeNotifiers.remove(notifier);
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        synchronized (rangedRegions) {
            rangedRegions.add(region);
        }
    }

    public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
        synchronized (rangedRegions) {
            rangedRegions.remove(region);
        }
    }
}
