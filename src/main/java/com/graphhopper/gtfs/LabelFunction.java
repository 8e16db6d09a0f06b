/*
 * Function carrying two captured values whose types depend on kind. For kind 0 they are a
 * TripFromLabel and a LocalDateTime, used to map Trip.PtLeg values. For any other kind they are a
 * GTFS trip and a ZoneId, used to map realtime StopTimeUpdate entries.
 */
package com.graphhopper.gtfs;

import com.google.transit.realtime.GtfsRealtime;
import com.graphhopper.Trip;

import java.time.LocalDateTime;
import java.time.ZoneId;

import java.io.Serializable;
import java.util.function.Function;

/**
 * Maps legs or stop time updates with the captured values, chosen by {@code kind}.
 */
public final class LabelFunction implements Function {
    public final int kind;
    /**
     * Typed as Serializable because both LocalDateTime and ZoneId implement it; each branch of
     * apply casts it back to the type it needs.
     */
    public final Serializable value;
    public final Object target;

    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    public LabelFunction(Object obj, Serializable serializable, int i) {
        this.kind = i;
        this.target = obj;
        this.value = serializable;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        Serializable serializable = this.value;
        Object obj2 = this.target;
        // Only kind 0 is special; every other value takes the stop-time-update branch with the
        // GTFS trip and zone.
        switch (i) {
            case 0:
                return TripFromLabel.mapPtLeg((TripFromLabel) obj2, (LocalDateTime) serializable, (Trip.PtLeg) obj);
            default:
                return RealtimeFeed.mapStopTimeUpdate((com.conveyal.gtfs.model.Trip) obj2, (ZoneId) serializable,
                        (GtfsRealtime.TripUpdate.StopTimeUpdate) obj);
        }
    }

    @Override
    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
