/*
 * Consumer that feeds each element into one captured list. Kinds 0 and 1 hand a Label.Transition
 * and the list to a TripFromLabel helper; any other kind appends a fare Trip.Segment directly.
 */
package com.graphhopper.gtfs;

import com.graphhopper.gtfs.fare.Trip;


import java.util.List;
import java.util.function.Consumer;

/**
 * Consumer working on the captured list, with the handler chosen by {@code kind}.
 */
public final class ListConsumer implements Consumer {
    public final int kind;
    public final List list;

    public ListConsumer(List list, int i) {
        this.kind = i;
        this.list = list;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        List list = this.list;
        switch (i) {
            case 0:
                TripFromLabel.processTransition(list, (Label.Transition) obj);
                return;
            case 1:
                TripFromLabel.handleTransition(list, (Label.Transition) obj);
                return;
            default:
                // Trip here is the fare package's Trip, so the element must be a fare segment. The
                // captured list is mutated in place and must support add.
                list.add((Trip.Segment) obj);
                return;
        }
    }

    @Override
    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
