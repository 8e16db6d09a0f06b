/*
 * Mutable holder for one latitude and one longitude in degrees.
 */
package com.cyrotia.model;

/**
 * A geographic point in degrees.
 */
public class LatLon {

    private double lat;
    private double lon;

    /**
     * Leaves both fields at 0.0, which looks the same as a point deliberately set to 0, 0.
     */
    public LatLon() {
    }

    public LatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
