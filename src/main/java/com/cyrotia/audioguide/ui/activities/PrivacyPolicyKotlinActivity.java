/*
 * Shows the privacy policy in the shared web view layout, with a loading spinner, padded content,
 * closeVisible on and the buttons menu off. onCreate starts a HandlerThread with a random
 * ten-letter name and posts a DispatchRunnable with code 18 to its looper. onDestroy quits that
 * thread.
 */
package com.cyrotia.audioguide.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.vontobelcoaching.guide.R;

import app.clicks.DispatchRunnable;

import java.util.Random;

/**
 * Activity to show privacy policy.
 */
public final class PrivacyPolicyKotlinActivity extends AGActionBarActivity {

    public static final int REQUEST_CODE = 0;
    public FrameLayout webContainer;
    public WebView webView;
    public RelativeLayout spinnerLayout;
    private HandlerThread loaderThread;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_goto_mgc);
        webContainer = findViewById(R.id.web_container);
        webView = findViewById(R.id.webView);
        spinnerLayout = findViewById(R.id.spinnerRL);
        if (spinnerLayout != null) {
            spinnerLayout.setVisibility(RelativeLayout.VISIBLE);
        }
        // Horizontal padding is three spacing units and top padding one, with none at the bottom;
        // a spacingPx of 8 gives 24, 8, 24, 0.
        if (webContainer != null)
            webContainer.setPadding(spacingPx * 3, spacingPx, spacingPx * 3, 0);
        showServicesButton = false;
        closeVisible = true;
        showButtonsMenu = false;
        this.setTitleText(this.getResources().getString(R.string.privacy_policy));

        // random lowercase name for the loader thread
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder(10);

        for (int i = 0; i < 10; ++i) {
            // 97 plus a float in [0, 1) scaled by 26 always gives a letter from 'a' to 'z'.
            char c = (char) (97 + (int) (rnd.nextFloat() * 26.0F));
            sb.append(c);
        }

        String threadName = sb.toString();
        HandlerThread thread = new HandlerThread(threadName);
        // The thread is started before getLooper, which waits until its looper exists.
        thread.start();
        loaderThread = thread;
        Looper looper = thread.getLooper();
        (new Handler(looper)).post((Runnable) (new DispatchRunnable(18, this, this)));
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the thread with the screen, and the null check skips a second
        // quit.
        if (loaderThread != null) {
            loaderThread.quit();
            loaderThread = null;
        }
        super.onDestroy();
    }
}
