/*
 * A circle on geographic coordinates. A point is inside when the distance GeoUtils computes from
 * it to the center is at most the radius, with the boundary included.
 */
package app.geometry;

import app.guide.LatLngPoint;

import app.util.GeoUtils;

public final class Circle implements Shape {
    public final Point2 center;
    public final Double radius;

    public Circle(Point2 center, Double radius) {
        this.center = center;
        this.radius = radius;
    }

    /**
     * Convenience form that wraps the raw coordinates in a SimplePoint center.
     */
    public Circle(Double x, Double y, Double radius) {
        this(new SimplePoint(x, y), radius);
    }

    @Override // app.geometry.Shape
    public final boolean contains(Point2 point2) {
        // Only LatLngPoint instances can be tested. Any other Point2 throws ClassCastException. Y
        // is passed before x for both points.
        LatLngPoint latLngPoint = (LatLngPoint) point2;
        return GeoUtils.distance(latLngPoint.getY(), latLngPoint.getX(), this.center.getY().doubleValue(), this.center.getX().doubleValue()) <= this.radius.doubleValue();
    }

    @Override
    public final String toString() {
        return "Circle(c=" + this.center.toString() + ", r=" + this.radius + ')';
    }
}
