// Stand-in for Google Sign-In's GoogleSignInClient: its sign-in intent opens no account picker (sign-in is not rebuilt) and returns cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Opens SignInHubActivity, which returns RESULT_CANCELED. */
    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }
}
