package com.cyrotia.audioguide.data.transport;

/**
 * The shape of a leg as text of points ("POINTS" followed by "x y;" pairs) and the number of
 * points.
 */
public class LegGeometry {

    private String points;
    private int length;

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
