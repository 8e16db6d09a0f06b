// Stand-in for Picasso's content-stream hunter under its renamed name (com.squareup.picasso.d_2).
package com.squareup.picasso;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class d_2 extends b_2 {
    protected final Context context;

    public d_2(Context context, w_2 picasso, i_2 dispatcher, m_2 cache, b0_2 stats, l_2 action) {
        super(picasso, dispatcher, cache, stats, action);
        this.context = context;
    }

    @Override
    protected InputStream open() throws IOException {
        InputStream in = context.getContentResolver().openInputStream(action.b.b);
        if (in == null) {
            throw new IOException("Cannot open " + action.b.b);
        }
        return in;
    }
}
