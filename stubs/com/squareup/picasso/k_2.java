// Stand-in for Picasso's file hunter under its renamed name (com.squareup.picasso.k_2).
package com.squareup.picasso;

import android.content.Context;

public class k_2 extends d_2 {
    public k_2(Context context, w_2 picasso, i_2 dispatcher, m_2 cache, b0_2 stats, l_2 action) {
        super(context, picasso, dispatcher, cache, stats, action);
    }
}
