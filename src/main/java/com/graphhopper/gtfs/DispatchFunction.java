/*
 * Turns one integer selector into many different Function behaviours. apply reads kind, casts the
 * raw argument to the type that branch expects, and either converts it directly or forwards it to
 * a static helper on GtfsReader, RealtimeFeed, TripFromLabel, Transfers or WrapperGraph. The only
 * state an instance holds is kind, so a single instance can be reused for any number of elements.
 * Callers must pair each kind with an argument of the matching type, because a mismatch only shows
 * up as a ClassCastException when apply runs.
 */
package com.graphhopper.gtfs;

import com.carrotsearch.hppc.cursors.ObjectCursor;
import com.conveyal.gtfs.model.StopTime;
import com.conveyal.gtfs.model.Transfer;
import com.google.transit.realtime.GtfsRealtime;
import com.graphhopper.Trip;
import com.graphhopper.routing.querygraph.VirtualEdgeIteratorState;

import java.time.Instant;

import java.util.function.Function;

/**
 * Stateless function whose mapping is chosen by {@code kind}.
 */
public final class DispatchFunction implements Function {
    /**
     * Selects the branch in apply and is fixed at construction, so an instance always performs the
     * same mapping. Values 0 to 27 pick explicit cases. Any other value, including a negative one,
     * falls through to the cursor mapping.
     */
    public final int kind;

    /**
     * Uses the interface default, so this mapping runs first and its result is fed into the given
     * function.
     */
    @Override
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    /**
     * Stores any int without validation; an out-of-range value is not rejected and simply reaches
     * the default branch.
     */
    public DispatchFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        // Kinds 0 to 5 alternate by argument type: even kinds take a String name and odd kinds
        // take a PlatformDescriptor. Each pair goes to its own GtfsReader factory (create, init,
        // build).
        switch (i) {
            case 0:
                return GtfsReader.createForName((String) obj);
            case 1:
                return GtfsReader.createForPlatform((GtfsStorageI.PlatformDescriptor) obj);
            case 2:
                return GtfsReader.initForName((String) obj);
            case 3:
                return GtfsReader.initForPlatform((GtfsStorageI.PlatformDescriptor) obj);
            case 4:
                return GtfsReader.buildForName((String) obj);
            case 5:
                return GtfsReader.buildForPlatform((GtfsStorageI.PlatformDescriptor) obj);
            case 6:
                return RealtimeFeed.OverlayEditor.mapVirtualEdge((VirtualEdgeIteratorState) obj);
            case 7:
                return TripFromLabel.mapEdgeLabel((Label.EdgeLabel) obj);
            case 8:
                return TripFromLabel.mapTransition((Label.Transition) obj);
            case 9:
                return TripFromLabel.mapLeg((Trip.Leg) obj);
            case 10:
                return TripFromLabel.convertLeg((Trip.Leg) obj);
            case 11:
                return RealtimeFeed.mapFeedEntity((GtfsRealtime.FeedEntity) obj);
            // Kinds 12 and 13 both return the entity's TripUpdate message directly, without going
            // through a helper.
            case 12:
                return ((GtfsRealtime.FeedEntity) obj).getTripUpdate();
            case 13:
                return ((GtfsRealtime.FeedEntity) obj).getTripUpdate();
            case 14:
                return RealtimeFeed.mapFeedMessage((GtfsRealtime.FeedMessage) obj);
            case 15:
                return Transfers.mapTransfer((Transfer) obj);
            case 16:
                return Transfers.convertTransfer((Transfer) obj);
            case 17:
                return Transfers.extractFromTransfer((Transfer) obj);
            case 18:
                return Transfers.keyOfTransfer((Transfer) obj);
            case 19:
                return Transfers.convertStopTime((StopTime) obj);
            // Kinds 20 to 27 each convert an Instant to a legacy java.util.Date. Date.from throws
            // IllegalArgumentException for an Instant too far out to fit in a Date.
            case 20:
                return java.util.Date.from((Instant) obj);
            case 21:
                return java.util.Date.from((Instant) obj);
            case 22:
                return java.util.Date.from((Instant) obj);
            case 23:
                return java.util.Date.from((Instant) obj);
            case 24:
                return java.util.Date.from((Instant) obj);
            case 25:
                return java.util.Date.from((Instant) obj);
            case 26:
                return java.util.Date.from((Instant) obj);
            case 27:
                return java.util.Date.from((Instant) obj);
            default:
                // Reached for every kind outside 0 to 27, so an unexpected kind is treated as an
                // ObjectCursor mapping.
                return WrapperGraph.mapCursor((ObjectCursor) obj);
        }
    }

    /**
     * Uses the interface default, so the given function runs first and its result becomes the
     * argument of apply.
     */
    @Override
    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
