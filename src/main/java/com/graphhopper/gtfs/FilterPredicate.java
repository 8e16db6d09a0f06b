/*
 * Predicate whose captured target changes meaning with kind. For kind 0 the target is a Stop and
 * test checks a Transfer against it; for any other kind it is a RequestHandler and test checks a
 * Label. and, or and negate use the Predicate defaults, so they combine with test in the usual
 * short-circuit way.
 */
package com.graphhopper.gtfs;

import com.conveyal.gtfs.model.Stop;
import com.conveyal.gtfs.model.Transfer;


import java.util.function.Predicate;

/**
 * Tests transfers or labels against the captured object, chosen by {@code kind}.
 */
public final class FilterPredicate implements Predicate {
    public final int kind;
    /**
     * Typed as Object because its real type depends on kind. If the two disagree, the cast in test
     * fails with ClassCastException.
     */
    public final Object target;

    @Override
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override
    public Predicate negate() {
        switch (this.kind) {
            case 0:
                return Predicate.super.negate();
            default:
                return Predicate.super.negate();
        }
    }

    @Override
    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    public FilterPredicate(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean test(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        // Only kind 0 is special; every other value takes the label branch.
        switch (i) {
            case 0:
                return GtfsReader.isTransferForStop((Stop) obj2, (Transfer) obj);
            default:
                return PtRouterImpl.RequestHandler.testLabel((PtRouterImpl.RequestHandler) obj2, (Label) obj);
        }
    }
}
