/*
 * Holds a mutable latitude and longitude pair in degrees, with value-based equals and hashCode so
 * it can serve as a map key or set member. It can be serialized, and toString gives a compact
 * "lat,lng" form.
 */
package com.cyrotia.mtg.model.mobile;

import java.io.Serializable;

/**
 * A geographic point in degrees; equal when both coordinates are equal.
 */
public class LatLng implements Serializable {

    private double lat;
    private double lng;

    public LatLng() {
    }

    public LatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        // Double.compare differs from == here: NaN equals NaN, and 0.0 differs from -0.0, so (0.0,
        // 5) and (-0.0, 5) are unequal points.
        return Double.compare(lat, other.lat) == 0 && Double.compare(lng, other.lng) == 0;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, because Double.hashCode hashes the same bits that Double.compare
        // tests. The setters change both fields, so a point used as a key must not be changed
        // afterwards, or it no longer hashes to its stored slot.
        return 31 * Double.hashCode(lat) + Double.hashCode(lng);
    }

    @Override
    public String toString() {
        // No space after the comma: lat 46.5 and lng 6.6 print as "46.5,6.6".
        return lat + "," + lng;
    }
}
