/*
 * Holds what a session check needs: the session store, the verifier and the shared
 * VerificationState. The clock field holds the System class object, not a time value.
 */
package app.session;

import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoListenerHub;

import app.auth.SessionStore;

/**
 * Verifies each stored session with the account service (androidx.activity.d_2 kind 26).
 */
public final class SessionVerificationTask {
    public final SessionStore sessionStore;
    public final HotelInfoListenerHub verifier;
    public final VerificationState state;
    public final Object clock = System.class;

    public SessionVerificationTask(SessionStore sessionStore, HotelInfoListenerHub verifier, VerificationState state) {
        this.sessionStore = sessionStore;
        this.verifier = verifier;
        this.state = state;
    }
}
