package com.graphhopper.gtfs;

import com.conveyal.gtfs.model.StopTime;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Tests stop times against the captured value, chosen by {@code kind}.
 */
public final class StopTimePredicate implements Predicate {
    public final int kind;
    public final int value;

    @Override
    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    @Override
    public Predicate negate() {
        switch (this.kind) {
            case 0:
                return Predicate$_CC.$default$negate(this);
            default:
                return Predicate$_CC.$default$negate(this);
        }
    }

    @Override
    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    /**
     * The first int is the value compared against and the second is kind, the reverse of the field
     * order.
     */
    public StopTimePredicate(int i, int i2) {
        this.kind = i2;
        this.value = i;
    }

    @Override
    public final boolean test(Object obj) {
        int i = this.kind;
        int i2 = this.value;
        // The cast runs before the switch, so an input that is not a StopTime fails for either
        // kind.
        StopTime stopTime = (StopTime) obj;
        switch (i) {
            case 0:
                return TripFromLabel.StopsFromBoardHopDwellEdges.matchesStopTime(i2, stopTime);
            default:
                return TripFromLabel.StopsFromBoardHopDwellEdges.acceptsStopTime(i2, stopTime);
        }
    }
}
