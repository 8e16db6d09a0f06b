// Stand-in for the Twitter SDK's OAuthActivity: Twitter sign-in is not rebuilt, so the web sign-in ends at once, cancelled.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Bundle;

public class OAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
