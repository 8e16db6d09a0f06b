// Stand-in for a renamed runnable of the activity-recreation helper: kind 1 marks the token being recreated, kind 2 unregisters the callbacks.
package androidx.appcompat.widget;

import android.app.Application;

import app.compat.RecreateCallbacks;

public final class j_2 implements Runnable {
    private final Object first;
    private final Object second;
    private final int kind;

    public j_2(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((RecreateCallbacks) first).currentlyRecreatingToken = second;
        } else {
            ((Application) first).unregisterActivityLifecycleCallbacks((RecreateCallbacks) second);
        }
    }
}
