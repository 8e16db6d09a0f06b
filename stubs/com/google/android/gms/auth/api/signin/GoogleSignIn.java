// Stand-in for Google Sign-In's GoogleSignIn: sign-in is not rebuilt; no account is ever signed in and a sign-in result is always "cancelled".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
    }
}
