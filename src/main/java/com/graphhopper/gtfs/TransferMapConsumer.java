/*
 * Consumer with a captured target and argument whose types depend on kind. Kind 0 sends each
 * Transfer to a GtfsReader together with a NavigableMap. Any other kind sends each
 * EdgeIteratorState to a label-setting spliterator together with a captured Label.
 */
package com.graphhopper.gtfs;

import com.conveyal.gtfs.model.Transfer;
import com.graphhopper.util.EdgeIteratorState;


import java.util.NavigableMap;
import java.util.function.Consumer;

/**
 * Consumer forwarding to the captured target and argument, handler chosen by {@code kind}.
 */
public final class TransferMapConsumer implements Consumer {
    public final int kind;
    public final Object target;
    public final Object argument;

    @Override
    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }

    /**
     * Unlike the sibling classes, kind comes first here, then target, then argument.
     */
    public TransferMapConsumer(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        Object obj2 = this.argument;
        Object obj3 = this.target;
        // Each branch relies on kind to cast target and argument, so a kind that does not match
        // the captured objects fails with ClassCastException on the first element.
        switch (i) {
            case 0:
                GtfsReader.processTransfer((GtfsReader) obj3, (NavigableMap) obj2, (Transfer) obj);
                return;
            default:
                MultiCriteriaLabelSetting.MultiCriteriaLabelSettingSpliterator.processEdge((MultiCriteriaLabelSetting.MultiCriteriaLabelSettingSpliterator) obj3,
                        (Label) obj2, (EdgeIteratorState) obj);
                return;
        }
    }
}
