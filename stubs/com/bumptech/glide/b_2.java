// Stand-in for Glide's entry class under its renamed name (com.bumptech.glide.b_2): hands on to the served Glide.
package com.bumptech.glide;

import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    /** Glide.with(context). */
    public static l_2 with(Context context) {
        return new l_2(Glide.with(context));
    }
}
