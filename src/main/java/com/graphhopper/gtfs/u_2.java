package com.graphhopper.gtfs;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Tests a Label through one static check, together with the captured setting, label and long c.
 * With no selector, every instance applies the same logic.
 */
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
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override
    public boolean test(Object object) {
        return PtRouterImpl.RequestHandler.h(a, b, c, (Label)object);
    }
}
