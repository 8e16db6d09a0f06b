/*
 * BiConsumer for Map.forEach-style iteration that forwards each key/value pair, plus the captured
 * GtfsReader, to one of four static GtfsReader handlers. Kinds 0 to 2 expect a String key with a
 * Map value. Any other kind expects a PlatformDescriptor key with a NavigableMap value.
 */
package com.graphhopper.gtfs;


import java.util.Map;
import java.util.NavigableMap;
import java.util.function.BiConsumer;

/**
 * Forwards pairs to the reader, with the handler chosen by {@code kind}.
 */
public final class ReaderMapBiConsumer implements BiConsumer {
    public final int kind;
    public final GtfsReader reader;

    @Override
    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }

    public ReaderMapBiConsumer(GtfsReader gtfsReader, int i) {
        this.kind = i;
        this.reader = gtfsReader;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        int i = this.kind;
        GtfsReader gtfsReader = this.reader;
        switch (i) {
            case 0:
                GtfsReader.handleNamedMap(gtfsReader, (String) obj, (Map) obj2);
                return;
            case 1:
                GtfsReader.processNamedMap(gtfsReader, (String) obj, (Map) obj2);
                return;
            case 2:
                GtfsReader.applyNamedMap(gtfsReader, (String) obj, (Map) obj2);
                return;
            default:
                // The NavigableMap cast means a value that is only a plain Map fails here, so this
                // branch needs a sorted map such as a TreeMap.
                GtfsReader.processPlatformTimes(gtfsReader, (GtfsStorageI.PlatformDescriptor) obj, (NavigableMap) obj2);
                return;
        }
    }
}
