package app.geometry;

import app.guide.LatLngPoint;

import app.util.GeoUtils;

public final class Circle implements Shape {
    public final Point2 c;
    public final Double r;

    public Circle(Point2 center, Double radius) {
        this.c = center;
        this.r = radius;
    }

    public Circle(Double x, Double y, Double radius) {
        this(new SimplePoint(x, y), radius);
    }

    @Override // app.geometry.Shape
    public final boolean contains(Point2 point2) {
        // The point must be a LatLngPoint, or this cast throws ClassCastException.
        LatLngPoint latLngPoint = (LatLngPoint) point2;
        // Both points are passed y first, then x. A point at exactly distance r counts as inside.
        return GeoUtils.distance(latLngPoint.getY(), latLngPoint.getX(), this.c.getY().doubleValue(), this.c.getX().doubleValue()) <= this.r.doubleValue();
    }

    @Override
    public final String toString() {
        return "Circle(c=" + this.c.toString() + ", r=" + this.r + ')';
    }
}
