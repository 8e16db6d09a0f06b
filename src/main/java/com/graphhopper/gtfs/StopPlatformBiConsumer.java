/*
 * BiConsumer that forwards pairs to a GtfsReader handler, adding a captured index and one captured
 * Serializable whose type depends on kind. Kinds 0 and 1 treat that value as a Stop and expect
 * PlatformDescriptor keys with NavigableMap values. Any other kind treats it as a ZoneId and
 * expects two Integer arguments.
 */
package com.graphhopper.gtfs;

import com.conveyal.gtfs.model.Stop;

import java.time.ZoneId;

import java.io.Serializable;
import java.util.NavigableMap;
import java.util.function.BiConsumer;

/**
 * Forwards pairs to the reader, with the handler chosen by {@code kind}.
 */
public final class StopPlatformBiConsumer implements BiConsumer {
    public final int kind;
    /**
     * Holds either a Stop or a ZoneId. Which one depends on kind, so the constructor's third and
     * fourth arguments must agree.
     */
    public final Serializable value;
    public final GtfsReader reader;
    public final int index;

    @Override
    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }

    public StopPlatformBiConsumer(GtfsReader gtfsReader, int i, Serializable serializable, int i2) {
        this.kind = i2;
        this.reader = gtfsReader;
        this.index = i;
        this.value = serializable;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        int i = this.kind;
        int i2 = this.index;
        GtfsReader gtfsReader = this.reader;
        Serializable serializable = this.value;
        // Kinds 0 and 1 receive identical arguments and differ only in the handler called
        // (processStopPlatform or handleStopPlatform).
        switch (i) {
            case 0:
                GtfsReader.processStopPlatform(gtfsReader, i2, (Stop) serializable, (GtfsStorageI.PlatformDescriptor) obj, (NavigableMap) obj2);
                return;
            case 1:
                GtfsReader.handleStopPlatform(gtfsReader, i2, (Stop) serializable, (GtfsStorageI.PlatformDescriptor) obj, (NavigableMap) obj2);
                return;
            default:
                // Both arguments must be Integer objects here, unlike the other branches, so the
                // same instance cannot serve a platform-to-map iteration.
                GtfsReader.processZonedTimes(gtfsReader, i2, (ZoneId) serializable, (Integer) obj, (Integer) obj2);
                return;
        }
    }
}
