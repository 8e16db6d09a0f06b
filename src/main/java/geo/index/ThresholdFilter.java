/*
 * Predicate on Point2 values. Mode 0 compares x and any other mode compares y against a fixed
 * threshold, and a point passes when that coordinate differs from it by more than 1e-6. Example:
 * with threshold 2.0, x of 2.0000005 fails and x of 2.00001 passes.
 */
package geo.index;

import app.geometry.Point2;

import predicates.ObjectPredicate;

public final class ThresholdFilter implements ObjectPredicate {
    
    public final int mode;
    public final double threshold;

    public ThresholdFilter(double threshold, int mode) {
        this.mode = mode;
        this.threshold = threshold;
    }

    public final boolean exceedsThreshold(Point2 pt) {
        switch (this.mode) {
            case 0:
                return Math.abs(pt.getX().doubleValue() - this.threshold) > 1.0E-6d;
            default:
                return Math.abs(pt.getY().doubleValue() - this.threshold) > 1.0E-6d;
        }
    }

    @Override
    public final boolean test(Object entity) {
        // The argument is cast to Point2, so only Point2 values may be tested.
        return exceedsThreshold((Point2) entity);
    }
}
