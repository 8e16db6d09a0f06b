/*
 * Supplier of StopsFromBoardHopDwellEdges values: kind 0 yields createDefault() and any other kind
 * yields createEmpty(), with the factory called again on each get().
 */
package com.graphhopper.gtfs;

import java.util.function.Supplier;

/**
 * Supplier whose value is chosen by {@code kind}.
 */
public final class StopsEdgesSupplier implements Supplier {
    public final int kind;

    public StopsEdgesSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        switch (i) {
            case 0:
                return TripFromLabel.StopsFromBoardHopDwellEdges.createDefault();
            default:
                return TripFromLabel.StopsFromBoardHopDwellEdges.createEmpty();
        }
    }
}
