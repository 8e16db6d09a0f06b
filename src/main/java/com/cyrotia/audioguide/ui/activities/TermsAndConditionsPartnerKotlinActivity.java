/*
 * Shows a terms screen whose WebView, container and spinner come from the layout. The spinner
 * starts visible and the toolbar gets the locale-specific terms title. onCreate then starts a
 * HandlerThread with a random ten-letter name and posts a DispatchRunnable, built with code 22 and
 * this activity, to its looper. onDestroy quits that thread before the superclass teardown.
 */
package com.cyrotia.audioguide.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.clicks.DispatchRunnable;

import com.cyrotia.audioguide.data.ResourceProvider;
import com.vontobelcoaching.guide.R;

import java.util.Random;

public final class TermsAndConditionsPartnerKotlinActivity extends AGActionBarActivity {
    public static final int DEFAULT_VALUE;
    public WebView webView;
    public RelativeLayout spinner;
    public FrameLayout container;
    private HandlerThread handlerThread;

    static {
        DEFAULT_VALUE = 0;
    }

    public TermsAndConditionsPartnerKotlinActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_goto_mgc);
        Object foundView = this.findViewById(R.id.web_container);
        this.container = (FrameLayout)foundView;
        foundView = this.findViewById(R.id.webView);
        this.webView = (WebView)foundView;
        foundView = this.findViewById(R.id.spinnerRL);
        this.spinner = (RelativeLayout)foundView;
        if (this.spinner != null) {
            this.spinner.setVisibility(View.VISIBLE);
        }

        RelativeLayout spinnerView = this.spinner;
        if (spinnerView != null) {
            spinnerView.invalidate();
        }

        FrameLayout containerLayout = this.container;
        if (containerLayout != null) {
            containerLayout.setPadding(spacingPx * 2, 0, spacingPx * 2, 0);
        }

        this.showServicesButton = false;
        this.showButtonsMenu = true;
        this.showHomeButton = true;
        super.setupToolbar(ResourceProvider.getStringForCurrentLocale(R.string.hotel_info_terms_2));
        Random random = new Random();
        final StringBuilder stringBuilder = new StringBuilder(10);

        // random lowercase name for the worker thread
        for (int i = 0; i < 10; ++i) {
            // nextFloat is below 1, so the offset runs from 0 to 25 and each character is 'a' to
            // 'z'; 0.5 gives offset 13, which is 'n'.
            stringBuilder.append((char) ('a' + (int) (random.nextFloat() * 26)));
        }

        String handlerName = stringBuilder.toString();
        this.handlerThread = new HandlerThread(handlerName);
        handlerThread.start();
        // getLooper on a started HandlerThread waits until its looper exists, so the handler below
        // is bound to the worker thread.
        Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);
        final DispatchRunnable dispatchRunnable = new DispatchRunnable(22, this, this);
        handler.post(dispatchRunnable);
    }

    @Override
    public void onDestroy() {
        // Quitting stops the worker's looper, and clearing the field means a repeated call does
        // nothing.
        if (this.handlerThread != null) {
            this.handlerThread.quit();
            this.handlerThread = null;
        }
        super.onDestroy();
    }
}
