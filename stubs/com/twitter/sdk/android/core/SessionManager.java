// Stand-in for the Twitter SDK's SessionManager: keeps the active session (none ever, as sign-in is not rebuilt).
package com.twitter.sdk.android.core;

public class SessionManager {
    private TwitterSession activeSession;

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }
}
