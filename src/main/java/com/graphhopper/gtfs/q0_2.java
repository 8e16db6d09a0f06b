/*
 * Turns an Integer into the result of TripFromLabel.StopsFromBoardHopDwellEdges.c or d, each given
 * the held Instant as first argument. Selector 0 picks c and any other value picks d.
 */
package com.graphhopper.gtfs;

import java.time.Instant;

import java.util.function.Function;

final public class q0_2 implements Function {
    // selects which of the wrapped lambda bodies runs
    public final int a;
    public final Instant b;

    /**
     * The Instant is fixed for the life of the instance, so every Integer passed to apply is
     * paired with the same time.
     */
    public q0_2(int selector, Instant instant) {
        this.a = selector;
        this.b = instant;
    }

    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public Object apply(Object object) {
        switch (a) {
            case 0:
                return TripFromLabel.StopsFromBoardHopDwellEdges.c(b, (Integer)object);
            default:
                return TripFromLabel.StopsFromBoardHopDwellEdges.d(b, (Integer)object);
        }
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
