// Stand-in for the Facebook SDK's CrashShieldHandler: an object whose code threw is marked crashing (handleThrowable)
// and skipped from then on (isObjectCrashing).
package com.facebook.internal.instrument.crashshield;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class CrashShieldHandler {
    private static final Set<Object> crashing = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    private CrashShieldHandler() {
    }

    public static void handleThrowable(Throwable error, Object owner) {
        crashing.add(owner);
        Log.w("CrashShield", "Disabled after a crash in " + owner, error);
    }

    public static boolean isObjectCrashing(Object owner) {
        return crashing.contains(owner);
    }
}
