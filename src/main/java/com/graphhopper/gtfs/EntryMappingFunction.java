/*
 * Binds the six values needed to process a feed entry, so that a stream of Map entries can be
 * mapped with a plain Function. apply appends the entry as the last argument to
 * GraphHopperGtfs.processFeedEntry and returns that result unchanged.
 */
package com.graphhopper.gtfs;

import com.graphhopper.routing.weighting.FastestWeighting;
import com.graphhopper.storage.GraphHopperStorage;


import java.util.Map;
import java.util.function.Function;

/**
 * Maps a map entry with the captured graph, weighting and realtime feed.
 */
public final class EntryMappingFunction implements Function {
    public final GraphHopperGtfs gtfs;
    public final String name;
    public final GraphHopperStorage storage;
    public final FastestWeighting weighting;
    public final PtEncodedValues encodedValues;
    public final RealtimeFeed realtimeFeed;

    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    public EntryMappingFunction(GraphHopperGtfs graphHopperGtfs, String str, GraphHopperStorage graphHopperStorage, FastestWeighting fastestWeighting, PtEncodedValues ptEncodedValues, RealtimeFeed realtimeFeed) {
        this.gtfs = graphHopperGtfs;
        this.name = str;
        this.storage = graphHopperStorage;
        this.weighting = fastestWeighting;
        this.encodedValues = ptEncodedValues;
        this.realtimeFeed = realtimeFeed;
    }

    @Override
    public final Object apply(Object obj) {
        // Every captured field is passed on each call, in constructor order. As a result, all
        // entries mapped by one instance share the same storage, weighting, encoded values and
        // realtime feed. Any argument that is not a Map.Entry fails with ClassCastException.
        return GraphHopperGtfs.processFeedEntry(this.gtfs, this.name, this.storage, this.weighting, this.encodedValues, this.realtimeFeed, (Map.Entry) obj);
    }

    @Override
    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
