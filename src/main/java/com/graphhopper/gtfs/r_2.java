/*
 * Extracts an int from one of five element types picked by the selector. The instance holds no
 * state besides the selector, so one instance can be reused freely.
 */
package com.graphhopper.gtfs;

import com.carrotsearch.hppc.cursors.ObjectCursor;
import com.conveyal.gtfs.model.StopTime;
import com.google.transit.realtime.GtfsRealtime;
import com.graphhopper.ResponsePath;

import java.util.function.ToIntFunction;

final public class r_2 implements ToIntFunction {
    // selects which of the wrapped lambda bodies runs
    public final int a;

    public r_2(int selector) {
        this.a = selector;
    }

    @Override
    public int applyAsInt(Object object) {
        switch (a) {
            case 0:
                return GtfsReader.b((GtfsReader.TripWithStopTimes)object);
            case 1:
                return PtRouterImpl.RequestHandler.c((ResponsePath)object);
            case 2:
                return WrapperGraph$1.a((ObjectCursor)object);
            // Selector 3 reads the stop sequence straight from the GTFS-realtime StopTimeUpdate,
            // without a helper.
            case 3:
                return ((GtfsRealtime.TripUpdate.StopTimeUpdate)object).getStopSequence();
            // Selector 4, any larger value and negative values all expect a conveyal StopTime
            // here.
            default:
                return RealtimeFeed.q((StopTime)object);
        }
    }
}
