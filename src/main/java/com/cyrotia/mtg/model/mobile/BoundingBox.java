package com.cyrotia.mtg.model.mobile;

import java.util.List;

/**
 * A rectangle of the map given by its north and south latitudes and east and west longitudes.
 */
public class BoundingBox {

    private static final double METRES_PER_DEGREE = 111320.0;

    private double north;
    private double east;
    private double south;
    private double west;

    public BoundingBox() {
    }

    public BoundingBox(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    public BoundingBox(BoundingBox other) {
        this(other.north, other.east, other.south, other.west);
    }

    /**
     * The smallest box holding all the points.
     */
    public static BoundingBox fromLatLngs(List<LatLng> points) {
        double north = -90, south = 90, east = -180, west = 180;
        for (LatLng point : points) {
            north = Math.max(north, point.getLat());
            south = Math.min(south, point.getLat());
            east = Math.max(east, point.getLng());
            west = Math.min(west, point.getLng());
        }
        return new BoundingBox(north, east, south, west);
    }

    public double getNorth() {
        return north;
    }

    public double getEast() {
        return east;
    }

    public double getSouth() {
        return south;
    }

    public double getWest() {
        return west;
    }

    public double getLatitudeSpan() {
        return Math.abs(north - south);
    }

    public double getLongitudeSpan() {
        return Math.abs(east - west);
    }

    public LatLng getCenter() {
        return new LatLng((north + south) / 2, (east + west) / 2);
    }

    /**
     * Whether the point lies inside the box or on its edge.
     */
    public boolean contains(LatLng point) {
        return point != null && point.getLat() <= north && point.getLat() >= south
                && point.getLng() <= east && point.getLng() >= west;
    }

    /**
     * A new box wider by the given number of metres on every side.
     */
    public BoundingBox expand(float metres) {
        double dLat = metres / METRES_PER_DEGREE;
        double cos = Math.cos(Math.toRadians((north + south) / 2));
        double dLng = cos > 1e-9 ? dLat / cos : dLat;
        return new BoundingBox(north + dLat, east + dLng, south - dLat, west - dLng);
    }

    @Override
    public String toString() {
        return "[" + north + ", " + east + ", " + south + ", " + west + "]";
    }
}
