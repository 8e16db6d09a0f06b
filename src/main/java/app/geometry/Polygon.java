/*
 * A polygon given by its vertex array, tested for containment with the crossing-number rule. An
 * odd count of edge crossings means inside.
 */
package app.geometry;

import java.util.Arrays;

import app.guide.LatLngPoint;

import app.util2.MiscUtils;

public final class Polygon implements Shape {
    /**
     * Must hold at least one vertex. An empty array makes points[last] throw. The last vertex
     * links back to the first.
     */
    public Point2[] points;

    // Ray casting: counts the edges crossed by a ray from the point towards increasing x
    @Override // app.geometry.Shape
    public final boolean contains(Point2 point2) {
        Point2[] points = this.points;
        int length = points.length;
        // Only LatLngPoint instances are accepted, as in Circle.
        LatLngPoint latLngPoint = (LatLngPoint) point2;
        double x = latLngPoint.getX();
        double y = latLngPoint.getY();
        // The walk starts with the closing edge from the last vertex to the first.
        int last = length - 1;
        double prevX = points[last].getX();
        double prevY = points[last].getY();
        boolean inside = false;
        int crossings = 0;
        for (int i = 0; i < length; i++) {
            double curX = points[i].getX();
            double curY = points[i].getY();
            edge:
            {
                // Horizontal edges are skipped
                if (!(Math.abs(curY - prevY) < 1.0E-8d)) {
                    double minX;
                    // When the point lies at or right of the edge's larger x, no ray toward larger
                    // x can meet it. minX keeps the smaller end for the quick test below.
                    if (curX < prevX) {
                        if (x >= prevX) {
                            break edge;
                        }
                        minX = curX;
                    } else {
                        if (x >= curX) {
                            break edge;
                        }
                        minX = prevX;
                    }
                    double dx;
                    double dy;
                    if (curY < prevY) {
                        // The y range is half-open, lower end included and upper excluded, so a
                        // vertex shared by two edges is counted once.
                        if (y < curY || y >= prevY) {
                            break edge;
                        }
                        // A point left of both ends of an edge that spans its height is certain to
                        // cross it.
                        if (x < minX) {
                            crossings++;
                            break edge;
                        }
                        dx = x - curX;
                        dy = y - curY;
                    } else {
                        if (y < prevY || y >= curY) {
                            break edge;
                        }
                        if (x < minX) {
                            crossings++;
                            break edge;
                        }
                        dx = x - prevX;
                        dy = y - prevY;
                    }
                    // Compares the point's offset from the lower end with the edge's x offset at
                    // height y. For example, the edge (1,0) to (1,1) and the point (0.5,0.5) take
                    // the quick path at minX 1. In the unit square that edge is the only crossing,
                    // so the result is inside.
                    if (dx < (prevX - curX) * (dy / (prevY - curY))) {
                        crossings++;
                    }
                }
            }
            prevX = curX;
            prevY = curY;
        }
        // Since inside starts false and is never set, the result is true exactly when the crossing
        // count is odd.
        return (crossings & 1) != 0 ? true : inside;
    }

    @Override
    public final String toString() {
        return MiscUtils.joinObjects(Arrays.asList(this.points));
    }
}
