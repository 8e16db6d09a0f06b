// Stand-in for the AltBeacon library's RangeNotifier: told of the beacons seen in a region.
package org.altbeacon.beacon;

import java.util.Collection;

public interface RangeNotifier {
    void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region);
}
