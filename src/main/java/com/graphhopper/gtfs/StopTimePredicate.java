/*
 * Predicate over GTFS StopTime rows that compares each row against one captured int using a
 * StopsFromBoardHopDwellEdges check: matchesStopTime for kind 0 and acceptsStopTime for any other
 * kind. Combinators use the Predicate defaults.
 */
package com.graphhopper.gtfs;

import com.conveyal.gtfs.model.StopTime;


import java.util.function.Predicate;

/**
 * Tests stop times against the captured value, chosen by {@code kind}.
 */
public final class StopTimePredicate implements Predicate {
    public final int kind;
    public final int value;

    @Override
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override
    public Predicate negate() {
        switch (this.kind) {
            case 0:
                return Predicate.super.negate();
            default:
                return Predicate.super.negate();
        }
    }

    @Override
    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    /**
     * The first int is the compared value and the second is the selector; swapping them changes
     * both the branch and the number each row is compared with.
     */
    public StopTimePredicate(int i, int i2) {
        this.kind = i2;
        this.value = i;
    }

    @Override
    public final boolean test(Object obj) {
        int i = this.kind;
        int i2 = this.value;
        // The cast runs before the switch, so a non-StopTime argument fails for either kind.
        StopTime stopTime = (StopTime) obj;
        switch (i) {
            case 0:
                return TripFromLabel.StopsFromBoardHopDwellEdges.matchesStopTime(i2, stopTime);
            default:
                return TripFromLabel.StopsFromBoardHopDwellEdges.acceptsStopTime(i2, stopTime);
        }
    }
}
