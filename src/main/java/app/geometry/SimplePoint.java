/*
 * An immutable Point2 holding the two boxed coordinates as given, with null not rejected.
 */
package app.geometry;

public final class SimplePoint implements Point2 {
    public final Double x;
    public final Double y;

    public SimplePoint(Double x, Double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final Double getX() {
        return this.x;
    }

    @Override
    public final Double getY() {
        return this.y;
    }

    @Override
    public final String toString() {
        // Prints the boxed values, so a null coordinate shows as "null".
        return "Point: x=" + this.x + " y=" + this.y;
    }
}
