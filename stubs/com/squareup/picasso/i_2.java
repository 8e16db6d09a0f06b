// Stand-in for Picasso's Dispatcher under its renamed name (com.squareup.picasso.i_2): its thread's handler e
// (MessageHandler type 3) runs the hunts; a() batches finished hunts to the main handler f. a is the context, b the
// executor, c the downloader, d the hunters by key, g the memory cache, h the stats, i the batch, j the network.
package com.squareup.picasso;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

import app.clicks.MessageHandler;

public class i_2 {
    private static final int BATCH_DELAY = 200;

    public final Context a;
    public final ExecutorService b;
    public final j_2 c;
    public final LinkedHashMap d = new LinkedHashMap();
    public final Handler e;
    public final Handler f;
    public final m_2 g;
    public final b0_2 h;
    public final ArrayList i = new ArrayList();
    public NetworkInfo j;

    public i_2(Context context, ExecutorService executor, Handler mainHandler, j_2 downloader, m_2 cache, b0_2 stats) {
        this.a = context;
        this.b = executor;
        this.c = downloader;
        this.f = mainHandler;
        this.g = cache;
        this.h = stats;
        HandlerThread thread = new HandlerThread("Picasso-Dispatcher", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        this.e = new MessageHandler(this, thread.getLooper(), 3);
    }

    /** Starts (or joins) the hunt for a request. */
    public void submit(l_2 action) {
        e.sendMessage(e.obtainMessage(1, action));
    }

    /** Adds a finished hunt to the batch that goes to the main thread shortly. */
    public void a(b_2 hunter) {
        i.add(hunter);
        if (!e.hasMessages(7)) {
            e.sendEmptyMessageDelayed(7, BATCH_DELAY);
        }
    }
}
