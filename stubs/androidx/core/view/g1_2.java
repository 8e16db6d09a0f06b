// Stand-in for core's ViewCompat statics under its renamed name (androidx.core.view.g1_2): a is the view-animator map.
package androidx.core.view;

import java.util.WeakHashMap;

public final class g1_2 {
    public static final WeakHashMap<android.view.View, ViewPropertyAnimatorCompat> a = new WeakHashMap<>();

    private g1_2() {
    }
}
