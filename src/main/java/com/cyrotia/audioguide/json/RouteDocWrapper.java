package com.cyrotia.audioguide.json;

import com.cyrotia.mtg.model.mobile.Route;

/**
 * A route of a destination document, which also keeps the route's total duration (minutes) and
 * length (metres) once they are known.
 */
public class RouteDocWrapper extends Route {

    private Long durationMin = 0L;
    private Long distanceMeters = 0L;

    public Long getDurationMin() {
        return durationMin;
    }

    public void setDurationMin(Long durationMin) {
        this.durationMin = durationMin;
    }

    public Long getDistanceMeters() {
        return distanceMeters;
    }

    public void setDistanceMeters(Long distanceMeters) {
        this.distanceMeters = distanceMeters;
    }
}
