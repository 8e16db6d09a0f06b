package crash;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Guards optional features: once a feature's code throws, the object (or class) is marked, the
 * error is logged, and the feature skips its work from then on instead of taking the app down.
 */
public final class CrashReporter {
    private static final Set<Object> crashed = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    private CrashReporter() {
    }

    /** True once the object, or its class, has thrown through handleThrowable. */
    public static boolean isCrashing(Object o) {
        return o != null && (crashed.contains(o) || crashed.contains(o.getClass()));
    }

    /** Marks the object as crashing and logs the error. */
    public static void handleThrowable(Object o, Throwable t) {
        if (o != null) {
            crashed.add(o);
        }
        Log.e("CrashReporter", "Feature disabled after an error in " + (o instanceof Class ? ((Class<?>) o).getName() : String.valueOf(o)), t);
    }

    public static void report(String tag, Throwable error) {
        Log.e(tag, "Reported error", error);
    }
}
