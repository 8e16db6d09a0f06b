package com.cyrotia.audioguide.model;

import app.guide.RouteItem;

public class RouteDouble {
    private RouteItem route1 = null;
    private RouteItem route2 = null;

    public RouteDouble() {
    }

    public RouteItem getRoute1() {
        return route1;
    }

    public RouteItem getRoute2() {
        return route2;
    }

    public void setRoute1(RouteItem route1) {
        this.route1 = route1;
    }

    public void setRoute2(RouteItem route2) {
        this.route2 = route2;
    }

    /**
     * Each non-null route is rebuilt from its id, label, name, photos and the getDistanceMeters
     * and getDurationMin values. A null argument leaves that slot null.
     */
    public RouteDouble(RouteItem route1, RouteItem route2) {
        if (route1 != null) {
            setRoute1(new RouteItem(route1.id, route1.label, route1.name, route1.photos, route1.getDistanceMeters(), route1.getDurationMin()));
        }
        if (route2 != null) {
            setRoute2(new RouteItem(route2.id, route2.label, route2.name, route2.photos, route2.getDistanceMeters(), route2.getDurationMin()));
        }
    }

}
