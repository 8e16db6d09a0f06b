/*
 * Maps Integer values to results built from a captured GtfsReader and Stop. kind chooses
 * createForStop (0), initForStop (1) or buildForStop (any other value). The reader and stop stay
 * fixed for the instance, so one instance produces results for a single stop across many integers.
 */
package com.graphhopper.gtfs;

import com.conveyal.gtfs.model.Stop;


import java.util.function.Function;

/**
 * Maps an integer with the captured reader and stop, with the mapping chosen by {@code kind}.
 */
public final class StopTimeFunction implements Function {
    public final int kind;
    public final Stop stop;
    public final GtfsReader reader;

    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    public StopTimeFunction(GtfsReader gtfsReader, Stop stop, int i) {
        this.kind = i;
        this.reader = gtfsReader;
        this.stop = stop;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        GtfsReader gtfsReader = this.reader;
        Stop stop = this.stop;
        // The cast runs before the switch, so a non-Integer argument fails for every kind before
        // any handler is chosen.
        Integer num = (Integer) obj;
        switch (i) {
            case 0:
                return GtfsReader.createForStop(gtfsReader, stop, num);
            case 1:
                return GtfsReader.initForStop(gtfsReader, stop, num);
            default:
                return GtfsReader.buildForStop(gtfsReader, stop, num);
        }
    }

    @Override
    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
