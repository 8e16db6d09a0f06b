package com.cyrotia.mtg.model.mobile.favorites;

import java.util.ArrayList;

/**
 * A point of a user's own route: where it is, what it is called, the POI it stands on (if any),
 * and the way to it from the point before (its shape, distance in metres and time in ms).
 */
public class Point {

    private String id;
    private String name;
    private String poiId;
    private Double lat;
    private Double lng;
    private ArrayList<RouteWayPoint> routeWayPoints;
    private double distance;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public ArrayList<RouteWayPoint> getRouteWayPoints() {
        return routeWayPoints;
    }

    public void setRouteWayPoints(ArrayList<RouteWayPoint> routeWayPoints) {
        this.routeWayPoints = routeWayPoints;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
