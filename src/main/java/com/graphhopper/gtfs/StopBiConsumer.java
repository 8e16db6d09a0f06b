/*
 * Captures a reader, zone, index and stop, so that iterating over platform-to-map entries can call
 * the reader's zoned stop-platform handlers with all of that context attached. Kind 0 uses
 * processZonedStopPlatform and every other value uses handleZonedStopPlatform. Both handlers
 * receive the same arguments in the same order.
 */
package com.graphhopper.gtfs;

import com.conveyal.gtfs.model.Stop;

import java.time.ZoneId;

import java.util.NavigableMap;
import java.util.function.BiConsumer;

/**
 * Forwards platform entries to the reader with the captured zone and stop, handler chosen by {@code kind}.
 */
public final class StopBiConsumer implements BiConsumer {
    public final int kind;
    public final Stop stop;
    public final GtfsReader reader;
    public final int index;
    public final ZoneId zoneId;

    @Override
    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }

    /**
     * Watch the parameter order: the third parameter becomes index and the last one becomes kind,
     * so swapping the two ints changes both the branch and the index passed on.
     */
    public StopBiConsumer(GtfsReader gtfsReader, ZoneId zoneId, int i, Stop stop, int i2) {
        this.kind = i2;
        this.reader = gtfsReader;
        this.zoneId = zoneId;
        this.index = i;
        this.stop = stop;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        int i = this.kind;
        // Both branches cast the key to PlatformDescriptor and the value to NavigableMap, so
        // entries must come from a map with those types.
        switch (i) {
            case 0:
                GtfsReader.processZonedStopPlatform(this.reader, this.zoneId, this.index, this.stop, (GtfsStorageI.PlatformDescriptor) obj, (NavigableMap) obj2);
                return;
            default:
                GtfsReader.handleZonedStopPlatform(this.reader, this.zoneId, this.index, this.stop, (GtfsStorageI.PlatformDescriptor) obj, (NavigableMap) obj2);
                return;
        }
    }
}
