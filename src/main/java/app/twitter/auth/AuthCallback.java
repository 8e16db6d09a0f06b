package app.twitter.auth;

import u6.c_2;
import u6.f_2;
import u6.j_2;
import u6.n_2;

/**
 * Callback of one Twitter sign-in: a signed-in session becomes the active one before the app's
 * callback hears of it; failures are passed on.
 */
public final class AuthCallback extends c_2 {
    private final f_2 sessionManager;
    private final c_2 callback;

    public AuthCallback(f_2 sessionManager, c_2 callback) {
        this.sessionManager = sessionManager;
        this.callback = callback;
    }

    @Override
    public void a(j_2 exception) {
        callback.a(exception);
    }

    @Override
    public void b(Object result) {
        if (result instanceof n_2) {
            sessionManager.setActiveSession((n_2) result);
        }
        callback.b(result);
    }

    public void fail(j_2 exception) {
        a(exception);
    }
}
