// Stand-in for Picasso under its renamed name (com.squareup.picasso.w_2): k is the shared instance, j the main-thread
// handler; b(resourceId) starts a request for a drawable resource.
package com.squareup.picasso;

import android.content.Context;

public class w_2 {
    public static final q_2 j = new q_2(0);
    public static volatile w_2 k;

    public final Context a;
    public final i_2 dispatcher;
    public final m_2 cache;
    public final Object transformer;
    public final b0_2 stats;
    public final boolean debug;

    public w_2(Context context, i_2 dispatcher, m_2 cache, Object transformer, b0_2 stats, boolean debug) {
        this.a = context;
        this.dispatcher = dispatcher;
        this.cache = cache;
        this.transformer = transformer;
        this.stats = stats;
        this.debug = debug;
    }

    public a0_2 b(int resourceId) {
        if (resourceId == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        return new a0_2(this, new z_2(null, resourceId));
    }
}
