/*
 * Computes a long from a Label using the held MultiCriteriaLabelSetting. Selector 1 passes the
 * instance to the static helper MultiCriteriaLabelSetting.a. Selectors 0, 2 and every other value
 * call its weight method directly.
 */
package com.graphhopper.gtfs;

import java.util.function.ToLongFunction;

final public class s_2 implements ToLongFunction {
    public final MultiCriteriaLabelSetting b;
    // selects which of the wrapped lambda bodies runs
    public final int a;

    public s_2(MultiCriteriaLabelSetting labelSetting, int selector) {
        this.a = selector;
        this.b = labelSetting;
    }

    @Override
    public long applyAsLong(Object object) {
        switch (a) {
            case 0:
                return b.weight((Label)object);
            case 1:
                return MultiCriteriaLabelSetting.a(b, (Label)object);
            case 2:
                return b.weight((Label)object);
            default:
                return b.weight((Label)object);
        }
    }
}
