/*
 * Adapts Transfers.collectTransfers to Map.forEach over String-to-List entries, supplying the
 * captured Transfers, two fixed keys and one shared list on every call.
 */
package com.graphhopper.gtfs;


import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Passes each key and list to {@link Transfers} together with the captured values.
 */
public final class TransferListBiConsumer implements BiConsumer {
    public final Transfers transfers;
    public final List list;
    public final String firstKey;
    public final String secondKey;

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }

    /**
     * Parameters arrive as key, list, key and are stored as firstKey, list, secondKey.
     */
    public TransferListBiConsumer(Transfers transfers, String str, ArrayList arrayList, String str2) {
        this.transfers = transfers;
        this.firstKey = str;
        this.list = arrayList;
        this.secondKey = str2;
    }

    public final void accept(Object obj, Object obj2) {
        // The same captured list is passed for every entry, so whatever collectTransfers does to
        // it carries over from one call to the next. firstKey always precedes the list and
        // secondKey follows it.
        Transfers.collectTransfers(this.transfers, this.firstKey, this.list, this.secondKey, (String) obj, (List) obj2);
    }
}
