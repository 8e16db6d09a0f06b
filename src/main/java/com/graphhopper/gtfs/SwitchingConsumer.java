/*
 * Consumer that uses one captured object as the receiver for seven different per-element actions,
 * so a stream's forEach can carry that context. kind decides both how the target is cast and which
 * helper or method receives the element; kinds 0 to 5 are explicit and any other value goes to the
 * WrapperGraph handler. Kind 4 appends to a plain ArrayList, which is not thread-safe, so that
 * kind should not be used with a parallel stream.
 */
package com.graphhopper.gtfs;

import com.conveyal.gtfs.GTFSFeed;
import com.conveyal.gtfs.model.StopTime;
import com.graphhopper.ResponsePath;
import com.graphhopper.gtfs.fare.Amount;
import com.graphhopper.routing.querygraph.VirtualEdgeIteratorState;


import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Consumer;

/**
 * Consumer that forwards each value to one of several handlers, chosen by {@code kind}.
 */
public final class SwitchingConsumer implements Consumer {
    public final int kind;
    /**
     * Typed as Object because, depending on kind, it is a GTFSFeed, GtfsReader,
     * StopsFromBoardHopDwellEdges, ResponsePath, ArrayList, MultiCriteriaLabelSetting or
     * WrapperGraph.
     */
    public final Object target;

    @Override
    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }

    public SwitchingConsumer(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        switch (i) {
            case 0:
                GraphHopperGtfs.processTransferWithTime((GTFSFeed) this.target, (GraphHopperGtfs.TransferWithTime) obj);
                return;
            case 1:
                GtfsReader.processCollection((GtfsReader) this.target, (Collection) obj);
                return;
            // Feeds each transition to the captured tracker's next method, so the tracker sees
            // transitions in exactly the order the stream delivers them.
            case 2:
                ((TripFromLabel.StopsFromBoardHopDwellEdges) this.target).next((Label.Transition) obj);
                return;
            case 3:
                TripFromLabel.applyFare((ResponsePath) this.target, (Amount) obj);
                return;
            // Appends the element itself, so the StopTime objects in the list are the same
            // instances the stream produced.
            case 4:
                ((ArrayList) this.target).add((StopTime) obj);
                return;
            case 5:
                MultiCriteriaLabelSetting.processLabel((MultiCriteriaLabelSetting) this.target, (Label) obj);
                return;
            // Every kind other than 0 to 5 lands here and needs a WrapperGraph target and
            // VirtualEdgeIteratorState elements.
            default:
                WrapperGraph.processVirtualEdge((WrapperGraph) this.target, (VirtualEdgeIteratorState) obj);
                return;
        }
    }
}
