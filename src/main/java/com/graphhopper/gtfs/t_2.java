/*
 * Computes a long from a Label through one of five static helpers of PtRouterImpl.RequestHandler
 * or MultiCriteriaLabelSetting, chosen by the selector. Selectors 0 and 1 use RequestHandler and
 * the rest use MultiCriteriaLabelSetting. No state besides the selector is held.
 */
package com.graphhopper.gtfs;

import java.util.function.ToLongFunction;

final public class t_2 implements ToLongFunction {
    // selects which of the wrapped lambda bodies runs
    public final int a;

    public t_2(int selector) {
        this.a = selector;
    }

    @Override
    public long applyAsLong(Object object) {
        switch (a) {
            case 0:
                return PtRouterImpl.RequestHandler.g((Label)object);
            case 1:
                return PtRouterImpl.RequestHandler.f((Label)object);
            case 2:
                return MultiCriteriaLabelSetting.d((Label)object);
            case 3:
                return MultiCriteriaLabelSetting.e((Label)object);
            default:
                return MultiCriteriaLabelSetting.b((Label)object);
        }
    }
}
