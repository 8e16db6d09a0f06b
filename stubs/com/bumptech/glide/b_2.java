// Stand-in for Glide's entry class under its renamed name (com.bumptech.glide.b_2): hands on to the served Glide.
package com.bumptech.glide;

import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    /** Glide.getRetriever(context). */
    public static Retriever c(Context context) {
        return new Retriever(Glide.get(context));
    }

    /** Glide.with(context). */
    public static l_2 f(Context context) {
        return new l_2(Glide.with(context));
    }

    /** The request-manager retriever: c(context) gives the manager for that context. */
    public static final class Retriever {
        public final Glide glide;

        Retriever(Glide glide) {
            this.glide = glide;
        }

        public l_2 c(Context context) {
            return new l_2(glide.getRequestManagerRetriever().get(context));
        }
    }
}
