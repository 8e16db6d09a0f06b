package com.graphhopper.gtfs;

import com.graphhopper.ResponsePath;
import com.graphhopper.Trip;

import java.util.function.ToDoubleFunction;

/**
 * Extracts a numeric value from a transition, edge label, path or leg, chosen by {@code kind}.
 */
public final class LegDoubleFunction implements ToDoubleFunction {
    /**
     * 0 and 1 read labels, 2 reads a path's time, and any other value reads a leg's distance.
     */
    public final int kind;

    public LegDoubleFunction(int i) {
        this.kind = i;
    }

    @Override
    public final double applyAsDouble(Object obj) {
        switch (this.kind) {
            case 0:
                return TripFromLabel.getTransitionValue((Label.Transition) obj);
            case 1:
                return TripFromLabel.getEdgeLabelValue((Label.EdgeLabel) obj);
            case 2:
                // The result is converted to double to fit applyAsDouble.
                return ((ResponsePath) obj).getTime();
            default:
                return ((Trip.Leg) obj).getDistance();
        }
    }
}
