package com.cyrotia.mtg.model.mobile.favorites;

/**
 * One point of the shape of the way between two route points.
 */
public class RouteWayPoint {

    private double lat;
    private double lng;

    public RouteWayPoint() {
    }

    public RouteWayPoint(double lat, double lng) {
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
