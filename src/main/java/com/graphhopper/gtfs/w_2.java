/*
 * Tests an element with one of eighteen checks picked by the selector, holding no other state.
 * Selectors 0 to 2 take a Label.Transition, 3 to 6 a Trip.Leg, 7 a Map.Entry, and 8 to 13
 * GTFS-realtime StopTimeUpdate, FeedEntity or TripUpdate objects. Selector 14 and above take a
 * conveyal Transfer. The argument must match the branch or the cast throws a ClassCastException.
 */
package com.graphhopper.gtfs;

import com.conveyal.gtfs.model.Transfer;
import com.google.transit.realtime.GtfsRealtime;
import com.graphhopper.Trip;


import java.util.Map;
import java.util.function.Predicate;

final public class w_2 implements Predicate {
    // selects which of the wrapped lambda bodies runs
    public final int a;

    public w_2(int selector) {
        this.a = selector;
    }

    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public boolean test(Object object) {
        // Every case returns at once, so exactly one check runs per call.
        switch (a) {
            case 0:
                return PtRouterImpl.RequestHandler.d((Label.Transition)object);
            case 1:
                return TripFromLabel.s((Label.Transition)object);
            case 2:
                return TripFromLabel.e((Label.Transition)object);
            case 3:
                return TripFromLabel.m((Trip.Leg)object);
            case 4:
                return TripFromLabel.c((Trip.Leg)object);
            case 5:
                return TripFromLabel.q((Trip.Leg)object);
            case 6:
                return TripFromLabel.a((Trip.Leg)object);
            case 7:
                return GraphHopperGtfs.f((Map.Entry)object);
            case 8:
                return RealtimeFeed.c((GtfsRealtime.TripUpdate.StopTimeUpdate)object);
            case 9:
                return RealtimeFeed.h((GtfsRealtime.FeedEntity)object);
            // Selectors 10 and 12 both answer by calling hasTripUpdate on the FeedEntity itself,
            // without a helper.
            case 10:
                return ((GtfsRealtime.FeedEntity)object).hasTripUpdate();
            case 11:
                return RealtimeFeed.j((GtfsRealtime.TripUpdate)object);
            case 12:
                return ((GtfsRealtime.FeedEntity)object).hasTripUpdate();
            case 13:
                return RealtimeFeed.f((GtfsRealtime.TripUpdate)object);
            // Selectors 14, 15, 16 and the default each call a different static helper of
            // Transfers on a Transfer.
            case 14:
                return Transfers.b((Transfer)object);
            case 15:
                return Transfers.m((Transfer)object);
            case 16:
                return Transfers.q((Transfer)object);
            // Reached by 17, any larger value and any negative selector.
            default:
                return Transfers.n((Transfer)object);
        }
    }
}
