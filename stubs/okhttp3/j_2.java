// Stand-in for okhttp's connection pool under its renamed name (okhttp3.j_2): cleanup() is one cleanup pass, telling
// how long to wait before the next (nanoseconds) or -1 when the pool is empty.
package okhttp3;

import java.util.concurrent.TimeUnit;

public final class j_2 {
    public final ConnectionPool pool;
    private final long keepAliveNanos;

    public j_2(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        this.pool = new ConnectionPool(maxIdleConnections, keepAliveDuration, timeUnit);
        this.keepAliveNanos = timeUnit.toNanos(keepAliveDuration);
    }

    public long cleanup(long now) {
        if (pool.connectionCount() == 0) {
            return -1;
        }
        if (pool.idleConnectionCount() == pool.connectionCount()) {
            pool.evictAll();
            return -1;
        }
        return keepAliveNanos;
    }
}
