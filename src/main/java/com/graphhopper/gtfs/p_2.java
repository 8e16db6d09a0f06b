/*
 * Adapts three callbacks to the raw Consumer interface. The selector in a picks the branch, and
 * accept passes the three held objects plus the consumed element to a static method of GtfsReader,
 * RealtimeFeed or TripFromLabel. The held objects have no fixed types and each branch casts them,
 * so whoever builds the instance must store the types that its selector's branch expects.
 */
package com.graphhopper.gtfs;

import com.conveyal.gtfs.model.Transfer;
import com.google.transit.realtime.GtfsRealtime;
import com.graphhopper.ResponsePath;
import com.graphhopper.gtfs.fare.Trip;

import java.time.ZoneId;

import java.util.BitSet;
import java.util.NavigableMap;
import java.util.function.Consumer;

final public class p_2 implements Consumer {
    // selects which of the wrapped lambda bodies runs
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;

    /**
     * Stores the arguments without checks. With selector 0, b must be a GtfsReader and c a
     * NavigableMap. With any selector other than 0 or 1, b must be a TripFromLabel, whatever the
     * parameter name says.
     */
    public p_2(Object reader, int selector, Object context, Object extra) {
        this.a = selector;
        this.b = reader;
        this.c = context;
        this.d = extra;
    }

    /**
     * Fixes the selector at 1, so accept always runs the RealtimeFeed branch with these three
     * typed values.
     */
    public p_2(ZoneId context, BitSet extra, GtfsReader reader) {
        this.a = 1;
        this.c = context;
        this.d = extra;
        this.b = reader;
    }

    @Override
    public void accept(Object object) {
        switch (a) {
            case 0:
                GtfsReader.x((GtfsReader)b, (NavigableMap)c, (GtfsStorageI.PlatformDescriptor)d, (Transfer)object);
                return;
            case 1:
                RealtimeFeed.m((ZoneId)c, (BitSet)d, (GtfsReader)b, (GtfsRealtime.TripUpdate)object);
                return;
            // Every selector other than 0 and 1 lands here, so a wrong selector shows up as a
            // ClassCastException on the casts.
            default:
                TripFromLabel.j((TripFromLabel)b, (ResponsePath)c, (Trip)d, (com.graphhopper.Trip.PtLeg)object);
                return;
        }
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
