package com.cyrotia.mtg.model.mobile;

import java.util.ArrayList;
import java.util.List;

/**
 * A waypoint of a route: its place, the POIs there and the stop (with the way to the next
 * waypoint) in each direction.
 */
public class Waypoint {

    private LatLng location;
    private List<String> pois = new ArrayList<>();
    private RouteStop routeStop;
    private RouteStop routeStopReverse;

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public List<String> getPois() {
        return pois;
    }

    public void setPois(List<String> pois) {
        this.pois = pois;
    }

    public RouteStop getRouteStop() {
        return routeStop;
    }

    public void setRouteStop(RouteStop routeStop) {
        this.routeStop = routeStop;
    }

    public RouteStop getRouteStopReverse() {
        return routeStopReverse;
    }

    public void setRouteStopReverse(RouteStop routeStopReverse) {
        this.routeStopReverse = routeStopReverse;
    }
}
