// Stand-in for Android Browser Helper's LauncherActivity: opens the url it was started with in a custom tab and closes.
package com.google.androidbrowserhelper.trusted;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

public class LauncherActivity extends Activity {
    private boolean browserLaunched;

    /** Called once the browser has been launched: this activity is done. */
    public static void a(LauncherActivity activity) {
        activity.browserLaunched = true;
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent() == null ? null : getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        TwaLauncher.c(new TwaLauncher(this), new TrustedWebActivityIntentBuilder(uri), null, new Runnable() {
            @Override
            public void run() {
                a(LauncherActivity.this);
            }
        });
    }
}
