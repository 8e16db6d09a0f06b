// Stand-in for Picasso's network hunter under its renamed name (com.squareup.picasso.o_2): downloads the image.
package com.squareup.picasso;

import java.io.IOException;
import java.io.InputStream;

public class o_2 extends b_2 {
    private final j_2 downloader;

    public o_2(w_2 picasso, i_2 dispatcher, m_2 cache, b0_2 stats, l_2 action, j_2 downloader) {
        super(picasso, dispatcher, cache, stats, action);
        this.downloader = downloader;
    }

    @Override
    protected InputStream open() throws IOException {
        stats.b++;
        return downloader.a(action.b.b);
    }
}
