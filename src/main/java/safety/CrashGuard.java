package safety;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps a failing object from failing again: once an object has thrown, it is flagged and its
 * guarded code is skipped from then on.
 */
public final class CrashGuard {
    private static final Set<Object> CRASHING = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private CrashGuard() {
    }

    public static boolean isObjectCrashing(Object object) {
        return CRASHING.contains(object);
    }

    public static void handleThrowable(Object object, Throwable throwable) {
        CRASHING.add(object);
        Log.e("CrashGuard", "Disabled after failure: " + object.getClass().getName(), throwable);
    }
}
