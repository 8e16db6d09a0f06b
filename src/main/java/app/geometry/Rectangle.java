/*
 * An axis-aligned box given by min and max corners, with all bounds inclusive. A single 360 shift
 * of x lets longitudes one full turn away from the box still match.
 */
package app.geometry;

public final class Rectangle implements Shape {
    public final Point2 min;
    public final Point2 max;

    public Rectangle(Point2 min, Point2 max) {
        this.min = min;
        this.max = max;
    }

    public Rectangle(Double minX, Double minY, Double maxX, Double maxY) {
        this(new SimplePoint(minX, minY), new SimplePoint(maxX, maxY));
    }

    // The x coordinate is shifted by 360 when it lies a full turn away from the bounds
    @Override // app.geometry.Shape
    public final boolean contains(Point2 point2) {
        // Only one shift is applied. With min x -10 and max x 10, the point x 355 gives 355 -
        // (-10) = 365 ≥ 360, so it becomes -5 and falls inside. Y is never shifted.
        double x = point2.getX().doubleValue() - this.min.getX().doubleValue() >= 360.0d ? point2.getX().doubleValue() - 360.0d : this.max.getX().doubleValue() - point2.getX().doubleValue() >= 360.0d ? point2.getX().doubleValue() + 360.0d : point2.getX().doubleValue();
        return x >= this.min.getX().doubleValue() && x <= this.max.getX().doubleValue() && point2.getY().doubleValue() >= this.min.getY().doubleValue() && point2.getY().doubleValue() <= this.max.getY().doubleValue();
    }

    @Override
    public final String toString() {
        return "minX: " + this.min.getX() + " minY: " + this.min.getY() + " maxX: " + this.max.getX() + " maxY: " + this.max.getY();
    }
}
