package session;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * State of the current app session, shared with androidx.activity.i_2 kind 15.
 */
public final class SessionTracker {
    public static final String TAG = "SessionTracker";
    public static final Object lock = new Object();
    public static final AtomicInteger activityCount = new AtomicInteger(0);
    public static volatile SessionInfo currentSession;
    public static volatile String appId;
    public static Object pendingTask;

    private SessionTracker() {
    }
}
