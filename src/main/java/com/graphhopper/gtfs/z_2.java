/*
 * Maps a GTFS-realtime FeedMessage by passing it to RealtimeFeed.k, together with the held
 * RealtimeFeed, TripDescriptor and GTFSFeed. The three held values never change, so one instance
 * applies the same trip descriptor and feed to every message.
 */
package com.graphhopper.gtfs;

import com.conveyal.gtfs.GTFSFeed;
import com.google.transit.realtime.GtfsRealtime;


import java.util.function.Function;

final public class z_2 implements Function {
    public final GTFSFeed c;
    public final RealtimeFeed a;
    public final GtfsRealtime.TripDescriptor b;

    public z_2(RealtimeFeed realtimeFeed, GtfsRealtime.TripDescriptor tripDescriptor, GTFSFeed feed) {
        this.a = realtimeFeed;
        this.b = tripDescriptor;
        this.c = feed;
    }

    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public Object apply(Object object) {
        return RealtimeFeed.k(a, b, c, (GtfsRealtime.FeedMessage)object);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
