package session;

import android.util.Log;

public final class SessionLogger {
    private SessionLogger() {
    }

    /** Logs the end of a session: which activity closed it and how long it lasted. */
    public static void logDeactivation(String activityName, SessionInfo session, String appId) {
        if (session == null || session.sessionStartTime == null) {
            return;
        }
        long end = session.sessionLastEventTime != null ? session.sessionLastEventTime : System.currentTimeMillis();
        Log.d(SessionTracker.TAG, "Session " + session.sessionId + " of " + appId + " ended in " + activityName + " after " + (end - session.sessionStartTime) + " ms");
    }
}
