package resources;

import android.util.TypedValue;

public final class ThreadLocalHolder {
    /** One TypedValue per thread, for resource lookups. */
    public static final ThreadLocal<TypedValue> threadLocal = new ThreadLocal<>();

    private ThreadLocalHolder() {
    }
}
