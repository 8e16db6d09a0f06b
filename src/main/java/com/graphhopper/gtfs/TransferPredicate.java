/*
 * Predicate over GTFS Transfer rows that compares each row against one captured string id using
 * one of three Transfers checks picked by kind: testTransfer for 0, checkTransfer for 1 and
 * acceptsTransfer for any other value. Combinators use the Predicate defaults.
 */
package com.graphhopper.gtfs;

import com.conveyal.gtfs.model.Transfer;


import java.util.function.Predicate;

/**
 * Tests a transfer against the captured id, with the check chosen by {@code kind}.
 */
public final class TransferPredicate implements Predicate {
    public final int kind;

    /**
     * The id every tested transfer is compared against; it is fixed for the life of the instance.
     */
    public final String id;

    @Override
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override
    public Predicate negate() {
        switch (this.kind) {
            case 0:
                return Predicate.super.negate();
            case 1:
                return Predicate.super.negate();
            default:
                return Predicate.super.negate();
        }
    }

    @Override
    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    public TransferPredicate(String str, int i) {
        this.kind = i;
        this.id = str;
    }

    @Override
    public final boolean test(Object obj) {
        int i = this.kind;
        String str = this.id;
        // The cast runs before the switch, so a non-Transfer argument fails for every kind.
        Transfer transfer = (Transfer) obj;
        switch (i) {
            case 0:
                return Transfers.testTransfer(str, transfer);
            case 1:
                return Transfers.checkTransfer(str, transfer);
            default:
                return Transfers.acceptsTransfer(str, transfer);
        }
    }
}
