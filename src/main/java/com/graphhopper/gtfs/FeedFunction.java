/*
 * Pairs one GTFSFeed with a selector, so a single class can map stops, trip updates or stop times
 * against that feed. apply casts its argument to the type the kind implies and forwards it,
 * together with the feed, to a static helper.
 */
package com.graphhopper.gtfs;

import com.conveyal.gtfs.GTFSFeed;
import com.conveyal.gtfs.model.StopTime;
import com.google.transit.realtime.GtfsRealtime;
import com.graphhopper.Trip;


import java.util.function.Function;

/**
 * Maps values with the captured feed, with the mapping chosen by {@code kind}.
 */
public final class FeedFunction implements Function {
    public final int kind;
    public final GTFSFeed feed;

    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    public FeedFunction(GTFSFeed gTFSFeed, int i) {
        this.kind = i;
        this.feed = gTFSFeed;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        GTFSFeed gTFSFeed = this.feed;
        // Kind 0 expects a Trip.Stop and kind 1 a realtime TripUpdate. Every other value,
        // including a negative one, treats the argument as a GTFS StopTime.
        switch (i) {
            case 0:
                return TripFromLabel.mapStop(gTFSFeed, (Trip.Stop) obj);
            case 1:
                return RealtimeFeed.mapTripUpdate(gTFSFeed, (GtfsRealtime.TripUpdate) obj);
            default:
                return Transfers.mapStopTime(gTFSFeed, (StopTime) obj);
        }
    }

    @Override
    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
