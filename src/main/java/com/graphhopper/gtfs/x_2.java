/*
 * Forwards each int it receives to RealtimeFeed.i, together with the held IntHashSet and two int
 * arrays. The set and arrays are held by reference, so every call on one instance works on the
 * same objects.
 */
package com.graphhopper.gtfs;

import com.carrotsearch.hppc.IntHashSet;


import java.util.function.IntConsumer;

final public class x_2 implements IntConsumer {
    public final int[] b;
    public final IntHashSet a;
    public final int[] c;

    public x_2(IntHashSet set, int[] indices, int[] values) {
        this.a = set;
        this.b = indices;
        this.c = values;
    }

    @Override
    public void accept(int i) {
        RealtimeFeed.i(a, b, c, i);
    }

    public IntConsumer andThen(IntConsumer consumer) {
        return IntConsumer.super.andThen(consumer);
    }
}
