// Stand-in for Picasso's executor service under its renamed name (com.squareup.picasso.y_2): a() sets its thread count
// (1 on slow networks up to 4 on wifi).
package com.squareup.picasso;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class y_2 extends ThreadPoolExecutor {
    public y_2(int core, int max, long keepAlive, TimeUnit unit, BlockingQueue queue, ThreadFactory factory) {
        super(core, max, keepAlive, unit, queue, factory);
    }

    public void a(int threads) {
        if (threads > getMaximumPoolSize()) {
            setMaximumPoolSize(threads);
            setCorePoolSize(threads);
        } else {
            setCorePoolSize(threads);
            setMaximumPoolSize(threads);
        }
    }
}
