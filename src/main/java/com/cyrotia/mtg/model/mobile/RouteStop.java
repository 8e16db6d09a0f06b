package com.cyrotia.mtg.model.mobile;

/**
 * A stop on a route and the leg of directions that leaves it.
 */
public class RouteStop {

    private LatLng location;
    private DirectionsLeg leg;

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public DirectionsLeg getLeg() {
        return leg;
    }

    public void setLeg(DirectionsLeg leg) {
        this.leg = leg;
    }
}
