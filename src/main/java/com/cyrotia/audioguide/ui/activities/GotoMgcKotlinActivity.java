/*
 * Shows a web view with a loading spinner and offers to open a separately installed app. onCreate
 * starts a private HandlerThread and posts a DispatchRunnable with code 17 to it, and onDestroy
 * quits that thread. goToMgc looks the package up and launches it when it has a launch intent;
 * otherwise it shows an error toast, a confirmation dialog or a network toast.
 */
package com.cyrotia.audioguide.ui.activities;

import app.clicks.DispatchRunnable;
import app.dialog.DialogManagerHolder;
import app.ui.BackNavigationCompat;
import app.ui.DialogActionClickListener;
import app.ui.DialogActionListener2;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.util.Random;

import org.jetbrains.annotations.Nullable;

import util.StringUtils;

public final class GotoMgcKotlinActivity extends AGActionBarActivity implements EntryActivity {

    public static final int REQUEST_CODE = 0;

    public WebView webView;
    public RelativeLayout spinnerLayout;
    private HandlerThread loaderThread;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_goto_mgc);
        FrameLayout webContainer = findViewById(R.id.web_container);
        webView = findViewById(R.id.webView);
        spinnerLayout = findViewById(R.id.spinnerRL);
        if (spinnerLayout != null) {
            spinnerLayout.setVisibility(RelativeLayout.VISIBLE);
        }
        if (spinnerLayout != null) {
            spinnerLayout.invalidate();
        }
        showServicesButton = false;
        Bundle extras = this.getIntent().getExtras();
        this.setTitleText("tourapp.example");
        // With the hideTopBar extra the top bar is hidden and the screen's own back arrow is shown
        // instead; the bar view is cast to LinearLayout.
        if(extras != null && extras.getBoolean("hideTopBar")) {
            View v = findViewById(R.id.bar);
            ((LinearLayout) v).setVisibility(View.GONE);
            LinearLayout btnBack = (LinearLayout) findViewById(R.id.arrow_back_LL);
            if(btnBack != null)
                btnBack.setVisibility(View.VISIBLE);
        }

        // random lowercase name for the loader thread
        Random rnd = new Random();
        // Each of the ten characters is 97 plus a random float in [0, 1) scaled by 26, which
        // always lands in 'a' to 'z'. For example, a float of 0.5 gives 97 + 13, the letter 'n'.
        StringBuilder sb = new StringBuilder(10);
        int i = 0;

        // The loop is left only through the return, which also ends onCreate once the thread is
        // started and the runnable posted.
        while(true) {
            if(i >= 10) {
                String threadName = sb.toString();
                HandlerThread thread = new HandlerThread(threadName);
                loaderThread = thread;
                thread.start();
                // getLooper waits until the started thread has prepared its looper, so the handler
                // can be built right away.
                Looper looper = thread.getLooper();
                (new Handler(looper)).post((Runnable)(new DispatchRunnable(17, this, this)));
                return;
            }

            char c = (char)(97 + (int)(rnd.nextFloat() * 26.0F));
            sb.append(c);
            ++i;
        }
    }

    @Override
    public void onDestroy() {
        // Quitting stops the looper so the thread ends with the screen, and clearing the field
        // stops a repeated call from quitting it again.
        if (loaderThread != null) {
            loaderThread.quit();
            loaderThread = null;
        }
        super.onDestroy();
    }

    /**
     * Takes a View so it can serve as a click handler, and behaves like the system back.
     */
    public final void goBack(@Nullable View view) {
        onBackPressed();
    }

    public final void goToMgc(@Nullable View view) {
        try {
            PackageManager pm = getPackageManager();
            // From Android 13 (TIRAMISU) the lookup goes through BackNavigationCompat with
            // PackageInfoFlags; older versions use the int-flag getPackageInfo. A
            // NameNotFoundException from the lookup leads to the catch branch.
            PackageInfo pi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? BackNavigationCompat.getAppPackageInfo(pm, PackageManager.PackageInfoFlags.of(0L)) : pm.getPackageInfo("com.cyrotia.audioguide", 0);
            StringUtils.requireNonNull(pi);

            Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage("com.cyrotia.audioguide");
            // An installed package without a launch intent only produces the generic error toast.
            if (launchIntentForPackage != null) {
                startActivity(launchIntentForPackage);
            } else {
                AGActionBarActivity.showToast(this.getResources().getString(R.string.something_went_wrong));

            }

        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, a two-button dialog is shown if the network is up, otherwise
            // a network-unavailable toast.
            if (NetworkUtils.isNetworkAvailable()) {
                DialogManagerHolder.instance.createTwoButtonDialog(this, "", getString(R.string.go_to_mgc_app),
                        getString(R.string.dialog_ok), getString(R.string.cancel),
                        new DialogActionClickListener(this, 1), new DialogActionListener2(1),
                        R.layout.alert_dialog).show();
            } else {
                AGActionBarActivity.showToast(this.getResources().getString(R.string.network_unavailable));
            }
        }
    }
}
