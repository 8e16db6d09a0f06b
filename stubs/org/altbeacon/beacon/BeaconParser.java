// Stand-in for the AltBeacon library's BeaconParser: keeps the layout string of a beacon format.
package org.altbeacon.beacon;

public class BeaconParser {
    private String layout;

    public BeaconParser setBeaconLayout(String layout) {
        this.layout = layout;
        return this;
    }
}
