package com.graphhopper.gtfs;

import com.conveyal.gtfs.model.Transfer;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * Tests a transfer against the captured id, with the check chosen by {@code kind}.
 */
public final class TransferPredicate implements Predicate {
    /**
     * 0 selects testTransfer, 1 selects checkTransfer, and every other value selects
     * acceptsTransfer.
     */
    public final int kind;

    public final String id;

    @Override
    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    @Override
    public Predicate negate() {
        // Every kind negates the same way, through the shared default, so the result is the
        // inverse of test.
        switch (this.kind) {
            case 0:
                return Predicate$_CC.$default$negate(this);
            case 1:
                return Predicate$_CC.$default$negate(this);
            default:
                return Predicate$_CC.$default$negate(this);
        }
    }

    @Override
    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    /**
     * The id comes first and kind second.
     */
    public TransferPredicate(String str, int i) {
        this.kind = i;
        this.id = str;
    }

    @Override
    public final boolean test(Object obj) {
        int i = this.kind;
        String str = this.id;
        // Inputs that are not a Transfer throw ClassCastException before any check runs.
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
