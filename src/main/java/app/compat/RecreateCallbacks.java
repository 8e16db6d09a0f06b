/*
 * Tracks the lifecycle of one activity instance that is about to be recreated, recording whether
 * it started and whether it was destroyed. When that instance was destroyed without ever starting,
 * a pause carrying its hash code and the token held in currentlyRecreatingToken queues one stop of
 * that token on the main thread, through the activity thread. currentlyRecreatingToken is assigned
 * from outside and must be set before that pause arrives.
 */
package app.compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the activity being recreated; when the old instance pauses on its way out without
 * having been stopped, it is stopped through the activity thread so its state is saved first.
 */
public final class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * The paused activity's token is compared with this by reference, and a null token is rejected
     * first. So while this field is null, no stop is ever queued.
     */
    public Object currentlyRecreatingToken;
    private Activity activity;
    /**
     * This is kept because the activity reference is cleared on destroy, so later pauses can only
     * be matched by hash code.
     */
    private final int recreatingHashCode;
    private boolean started;
    private boolean destroyed;
    private boolean stopQueued;

    public RecreateCallbacks(Activity activity) {
        this.activity = activity;
        this.recreatingHashCode = activity.hashCode();
    }

    @Override
    public void onActivityStarted(Activity a) {
        if (activity == a) {
            started = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (activity == a) {
            activity = null;
            destroyed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity a) {
        // After the tracked instance was started, no stop is forced. Identity can't be checked
        // here because the reference is already null.
        if (!destroyed || stopQueued || started || a.hashCode() != recreatingHashCode) {
            return;
        }
        // This is set before the reflective reads, so even a failure below blocks any second
        // attempt.
        stopQueued = true;
        try {
            Object token = ActivityRestarter.tokenField.get(a);
            if (token != null && token == currentlyRecreatingToken) {
                final Object thread = ActivityRestarter.mainThreadField.get(a);
                final Object stopToken = token;
                // Posting at the front of the main queue makes the stop run before any messages
                // already waiting there.
                ActivityRestarter.mainHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If neither stop method was resolved, the legacy call throws, and the
                            // catch below swallows it like any other failure.
                            if (ActivityRestarter.performStopMethod != null) {
                                ActivityRestarter.performStopMethod.invoke(thread, stopToken, false, "AppCompat recreation");
                            } else {
                                ActivityRestarter.legacyPerformStopMethod.invoke(thread, stopToken, false);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                });
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
