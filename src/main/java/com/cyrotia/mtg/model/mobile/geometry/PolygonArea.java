package com.cyrotia.mtg.model.mobile.geometry;

import com.cyrotia.mtg.model.mobile.LatLng;

/**
 * A polygon area of a POI: its corner points.
 */
public class PolygonArea {

    private LatLng[] points;

    public LatLng[] getPoints() {
        return points;
    }

    public void setPoints(LatLng[] points) {
        this.points = points;
    }
}
