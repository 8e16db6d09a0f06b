package app.twitter.auth;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Callback of one Twitter sign-in: a signed-in session becomes the active one before the app's
 * callback hears of it; failures are passed on.
 */
public final class AuthCallback extends Callback {
    private final SessionManager sessionManager;
    private final Callback callback;

    public AuthCallback(SessionManager sessionManager, Callback callback) {
        this.sessionManager = sessionManager;
        this.callback = callback;
    }

    @Override
    public void failure(TwitterAuthException exception) {
        callback.failure(exception);
    }

    @Override
    public void success(Object result) {
        if (result instanceof TwitterSession) {
            sessionManager.setActiveSession((TwitterSession) result);
        }
        callback.success(result);
    }

    public void fail(TwitterAuthException exception) {
        failure(exception);
    }
}
