/*
 * Tests a Label by passing it to PtRouterImpl.RequestHandler.h, together with the held
 * MultiCriteriaLabelSetting, Label and long. The three held values are fixed at construction, so
 * one instance checks many Labels against the same held Label and long.
 */
package com.graphhopper.gtfs;


import java.util.function.Predicate;

final public class u_2 implements Predicate {
    public final long c;
    public final Label b;
    public final MultiCriteriaLabelSetting a;

    public u_2(MultiCriteriaLabelSetting labelSetting, Label label, long cutoff) {
        this.a = labelSetting;
        this.b = label;
        this.c = cutoff;
    }

    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public boolean test(Object object) {
        return PtRouterImpl.RequestHandler.h(a, b, c, (Label)object);
    }
}
