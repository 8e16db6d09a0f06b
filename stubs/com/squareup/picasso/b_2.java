// Stand-in for Picasso's BitmapHunter under its renamed name (com.squareup.picasso.b_2): decodes one image on the
// dispatcher's executor and reports back (4 done, 5 retry, 6 failed). e is the key, g the requests waiting for it,
// i skips the memory cache, j the decoded bitmap, m the running task; f() tells whether to retry.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Future;

public abstract class b_2 implements Runnable {
    /** Thread names of the hunter threads are built here. */
    public static final ThreadLocal<StringBuilder> q = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder("Picasso-");
        }
    };

    public final w_2 picasso;
    public final i_2 dispatcher;
    public final m_2 cache;
    public final b0_2 stats;
    public final l_2 action;
    public final String e;
    public final ArrayList g = new ArrayList();
    public boolean i;
    public Bitmap j;
    public Future m;
    private int retries = 2;

    protected b_2(w_2 picasso, i_2 dispatcher, m_2 cache, b0_2 stats, l_2 action) {
        this.picasso = picasso;
        this.dispatcher = dispatcher;
        this.cache = cache;
        this.stats = stats;
        this.action = action;
        this.e = action.h;
        this.g.add(action);
    }

    /** Opens the image data. */
    protected abstract InputStream open() throws IOException;

    public boolean f(NetworkInfo networkInfo) {
        if (retries <= 0) {
            return false;
        }
        retries--;
        return networkInfo == null || networkInfo.isConnected();
    }

    @Override
    public void run() {
        try {
            j = decode();
            dispatcher.e.sendMessage(dispatcher.e.obtainMessage(j != null ? 4 : 6, this));
        } catch (IOException ex) {
            dispatcher.e.sendMessage(dispatcher.e.obtainMessage(5, this));
        } catch (RuntimeException ex) {
            dispatcher.e.sendMessage(dispatcher.e.obtainMessage(6, this));
        }
    }

    protected Bitmap decode() throws IOException {
        z_2 request = action.b;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (request.targetWidth > 0 && request.targetHeight > 0) {
            options.inJustDecodeBounds = true;
            try (InputStream in = open()) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= request.targetWidth && options.outHeight / (sample * 2) >= request.targetHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        try (InputStream in = open()) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** On the main thread: shows the result in every waiting request's view. */
    public void deliver() {
        for (Object waiting : g) {
            ((l_2) waiting).complete(j);
        }
    }
}
