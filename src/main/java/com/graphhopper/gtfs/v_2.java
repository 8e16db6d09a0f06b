/*
 * Maps a Label.Transition using a long fixed at construction. Both are forwarded to
 * PtRouterImpl.RequestHandler.a for selector 0, or to RequestHandler.b for any other selector.
 */
package com.graphhopper.gtfs;


import java.util.function.Function;

final public class v_2 implements Function {
    // selects which of the wrapped lambda bodies runs
    public final int a;
    public final long b;

    /**
     * The long becomes the first argument of whichever helper runs. Note that the constructor
     * takes it before the selector.
     */
    public v_2(long time, int selector) {
        this.a = selector;
        this.b = time;
    }

    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public Object apply(Object object) {
        switch (a) {
            case 0:
                return PtRouterImpl.RequestHandler.a(b, (Label.Transition)object);
            default:
                return PtRouterImpl.RequestHandler.b(b, (Label.Transition)object);
        }
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
