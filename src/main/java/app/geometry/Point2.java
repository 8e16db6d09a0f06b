/*
 * A two-dimensional point with boxed x and y coordinates.
 */
package app.geometry;

public interface Point2 {
    Double getX();

    Double getY();
}
