/*
 * Stores one latitude and longitude pair as mutable doubles.
 */
package com.cyrotia.mtg.model.misc;

/**
 * A geographic point in degrees.
 */
public class Location {

    private double lat;
    private double lng;

    /**
     * Leaves both coordinates at 0.0 until the setters run.
     */
    public Location() {
    }

    public Location(double lat, double lng) {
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
}
