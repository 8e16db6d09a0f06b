// Stand-in for the Facebook SDK's CrashShieldHandler (renamed l4.a_2): an object whose code threw is marked crashing
// (a) and skipped from then on (b).
package l4;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class a_2 {
    private static final Set<Object> crashing = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    private a_2() {
    }

    public static void a(Object owner, Throwable error) {
        crashing.add(owner);
        Log.w("CrashShield", "Disabled after a crash in " + owner, error);
    }

    public static boolean b(Object owner) {
        return crashing.contains(owner);
    }
}
