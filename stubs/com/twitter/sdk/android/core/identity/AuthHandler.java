// Stand-in for the Twitter SDK's AuthHandler: a sign-in in progress, its request code, the app's keys and the callback
// to tell.
package com.twitter.sdk.android.core.identity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterAuthConfig;

public class AuthHandler {
    public final int requestCode;
    public final TwitterAuthConfig authConfig;
    public final Callback callback;

    public AuthHandler(int requestCode, TwitterAuthConfig authConfig, Callback callback) {
        this.requestCode = requestCode;
        this.authConfig = authConfig;
        this.callback = callback;
    }
}
