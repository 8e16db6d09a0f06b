// Stand-in for the Facebook SDK's CustomTabMainActivity: would host the sign-in custom tab; sign-in is not rebuilt, so it reports cancelled.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class CustomTabMainActivity extends Activity {
    /** Flags for the refresh intent. */
    public static final int c = 603979776;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
