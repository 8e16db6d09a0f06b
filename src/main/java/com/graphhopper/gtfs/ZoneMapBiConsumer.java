/*
 * BiConsumer for String-to-Map entries that forwards each entry to a GtfsReader handler together
 * with a captured ZoneId, using processZonedNamedMap for kind 0 and handleZonedNamedMap otherwise.
 */
package com.graphhopper.gtfs;

import java.time.ZoneId;

import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Forwards each name and map to the reader with the captured zone, handler chosen by {@code kind}.
 */
public final class ZoneMapBiConsumer implements BiConsumer {
    public final int kind;
    public final GtfsReader reader;
    public final ZoneId zoneId;

    @Override
    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }

    public ZoneMapBiConsumer(GtfsReader gtfsReader, ZoneId zoneId, int i) {
        this.kind = i;
        this.reader = gtfsReader;
        this.zoneId = zoneId;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        int i = this.kind;
        // Both casts run before the switch, so a wrong key or value type fails for either kind.
        String str = (String) obj;
        Map map = (Map) obj2;
        switch (i) {
            case 0:
                GtfsReader.processZonedNamedMap(this.reader, this.zoneId, str, map);
                return;
            default:
                GtfsReader.handleZonedNamedMap(this.reader, this.zoneId, str, map);
                return;
        }
    }
}
