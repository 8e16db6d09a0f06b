/*
 * Anything that can report whether a given point lies within it.
 */
package app.geometry;

public interface Shape {
    boolean contains(Point2 point2);
}
