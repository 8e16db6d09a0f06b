/*
 * Carries eleven values needed to handle StopTime elements. On each accept it passes all of them,
 * plus the StopTime, to RealtimeFeed.a in field order a to k. The arrays, maps and BitSet are held
 * by reference, so any change RealtimeFeed.a makes to them carries over to later accept calls and
 * is visible to the code that built this instance.
 */
package com.graphhopper.gtfs;

import com.carrotsearch.hppc.IntLongHashMap;
import com.conveyal.gtfs.GTFSFeed;
import com.conveyal.gtfs.model.StopTime;
import com.google.transit.realtime.GtfsRealtime;
import com.graphhopper.storage.GraphHopperStorage;

import java.time.ZoneId;

import java.util.BitSet;
import java.util.function.Consumer;

final public class y_2 implements Consumer {
    public final BitSet j;
    public final IntLongHashMap k;
    public final int[] a;
    public final GTFSFeed b;
    public final GtfsRealtime.TripUpdate c;
    public final IntLongHashMap d;
    public final int[] e;
    public final GraphHopperStorage f;
    public final GtfsReader g;
    public final ZoneId h;
    public final int i;

    /**
     * Each parameter lands in the field whose letter matches its position, and that is the
     * argument order RealtimeFeed.a receives.
     */
    public y_2(int[] tripIndices, GTFSFeed feed, GtfsRealtime.TripUpdate tripUpdate, IntLongHashMap delays, int[] stopIndices, GraphHopperStorage graph, GtfsReader reader, ZoneId zone, int serviceDay, BitSet cancelled, IntLongHashMap arrivals) {
        this.a = tripIndices;
        this.b = feed;
        this.c = tripUpdate;
        this.d = delays;
        this.e = stopIndices;
        this.f = graph;
        this.g = reader;
        this.h = zone;
        this.i = serviceDay;
        this.j = cancelled;
        this.k = arrivals;
    }
    @Override
    public void accept(Object object) {
        // The element must be a conveyal StopTime, or the cast throws before RealtimeFeed.a runs.
        RealtimeFeed.a(a, b, c, d, e, f, g, h, i, j, k, (StopTime)object);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
