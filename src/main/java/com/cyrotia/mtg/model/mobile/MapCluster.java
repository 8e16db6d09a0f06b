package com.cyrotia.mtg.model.mobile;

/**
 * A crowded area on the map: its centre, radius (metres) and how crowded it is.
 */
public class MapCluster {

    /**
     * How crowded the area is.
     */
    public enum TYPE {
        low, medium, high
    }

    private TYPE type;
    private double lat;
    private double lng;
    private double radius;

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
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

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
