/*
 * Maps one element through a static method of GtfsReader or
 * TripFromLabel.StopsFromBoardHopDwellEdges, passing the held object b first. Selector 0 expects a
 * conveyal Trip, 1 a GtfsReader.TripWithStopTimes, and any other value an Integer.
 */
package com.graphhopper.gtfs;

import com.conveyal.gtfs.model.Trip;


import java.util.function.Function;

final public class q_2 implements Function {
    // selects which of the wrapped lambda bodies runs
    public final int a;
    public final Object b;

    /**
     * b must be a GtfsReader for selectors 0 and 1 but a StopsFromBoardHopDwellEdges otherwise, or
     * the cast in apply throws.
     */
    public q_2(Object reader, int selector) {
        this.a = selector;
        this.b = reader;
    }

    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public Object apply(Object object) {
        switch (a) {
            case 0:
                return GtfsReader.f((GtfsReader)b, (Trip)object);
            case 1:
                return GtfsReader.a((GtfsReader)b, (GtfsReader.TripWithStopTimes)object);
            default:
                return TripFromLabel.StopsFromBoardHopDwellEdges.a((TripFromLabel.StopsFromBoardHopDwellEdges)b, (Integer)object);
        }
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
