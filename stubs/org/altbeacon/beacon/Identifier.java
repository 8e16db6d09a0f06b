// Stand-in for the AltBeacon library's Identifier: one id part of a beacon.
package org.altbeacon.beacon;

public class Identifier {
    private final String value;

    public Identifier(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
