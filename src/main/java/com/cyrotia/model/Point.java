package com.cyrotia.model;

/**
 * A GeoJSON point: its coordinates are longitude, then latitude.
 */
public class Point {

    private double[] coordinates;

    public double[] getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(double[] coordinates) {
        this.coordinates = coordinates;
    }
}
