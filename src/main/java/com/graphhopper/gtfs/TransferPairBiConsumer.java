/*
 * Adapts Transfers.gatherTransfers to Map.forEach over String-to-List entries, passing the
 * captured Transfers, key and list along with each entry.
 */
package com.graphhopper.gtfs;


import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Passes each key and list to {@link Transfers} together with the captured key and list.
 */
public final class TransferPairBiConsumer implements BiConsumer {
    public final List list;
    public final Transfers transfers;
    public final String key;

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }

    public TransferPairBiConsumer(Transfers transfers, String str, ArrayList arrayList) {
        this.transfers = transfers;
        this.key = str;
        this.list = arrayList;
    }

    public final void accept(Object obj, Object obj2) {
        String str = (String) obj;
        List list = (List) obj2;
        // Argument order interleaves captured and per-entry values: captured key, entry key,
        // captured list, entry list. Swapping the two lists would still compile but would exchange
        // their roles.
        Transfers.gatherTransfers(this.transfers, this.key, str, this.list, list);
    }
}
