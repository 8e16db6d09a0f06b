/*
 * BiConsumer for pairs of Integer times that forwards them to a GtfsReader handler, adding a
 * captured index and two context objects whose types depend on kind. For kind 0 the target is a
 * NavigableMap and the value a ZoneId, and the pair goes to handleZonedTimes. For any other kind
 * the target is an EdgeIterator and the value a PlatformDescriptor, and the pair goes to
 * processEdgeTimes.
 */
package com.graphhopper.gtfs;

import com.graphhopper.util.EdgeIterator;

import java.time.ZoneId;

import java.io.Serializable;
import java.util.NavigableMap;
import java.util.function.BiConsumer;

/**
 * Forwards pairs of times to the reader, with the handler chosen by {@code kind}.
 */
public final class TimedBiConsumer implements BiConsumer {
    public final int kind;
    public final GtfsReader reader;
    public final Serializable value;
    public final int index;
    public final Object target;

    @Override
    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }

    /**
     * Parameter order is reader, target, index, value, kind, and each field stores the parameter
     * of the same role.
     */
    public TimedBiConsumer(GtfsReader gtfsReader, Object obj, int i, Serializable serializable, int i2) {
        this.kind = i2;
        this.reader = gtfsReader;
        this.target = obj;
        this.index = i;
        this.value = serializable;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        int i = this.kind;
        Serializable serializable = this.value;
        Object obj3 = this.target;
        // Both branches pass the two Integer arguments last and in the order received, so the
        // caller's key/value order is preserved.
        switch (i) {
            case 0:
                GtfsReader.handleZonedTimes(this.reader, (NavigableMap) obj3, this.index, (ZoneId) serializable, (Integer) obj, (Integer) obj2);
                return;
            default:
                GtfsReader.processEdgeTimes(this.reader, (EdgeIterator) obj3, this.index, (GtfsStorageI.PlatformDescriptor) serializable, (Integer) obj, (Integer) obj2);
                return;
        }
    }
}
