/*
 * Opens the MGC screen as the intro's last step does, with hideTopBar set, and waits for its map
 * page to load. It then simulates the page finishing and a store link calling the JavaScript
 * interface. Finally it checks that declining in the dialog that follows opens the store page.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.MgcJsInterface;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GotoMgcKotlinActivityTest {
    @Test
    public void mapPageLinksLeadToTheStorePage() throws Exception {
        AppData.getInstance().setNormalStart();
        // as the intro's last step opens it
        Bundle extras = new Bundle();
        extras.putBoolean("hideTopBar", true);
        GotoMgcKotlinActivity mgc = Robolectric.buildActivity(GotoMgcKotlinActivity.class, new Intent().putExtras(extras)).setup().get();
        // hideTopBar hides the bar but leaves the back arrow showing.
        assertEquals(View.GONE, mgc.findViewById(R.id.bar).getVisibility());
        assertEquals(View.VISIBLE, mgc.findViewById(R.id.arrow_back_LL).getVisibility());
        // The page URL may be loaded only after setup returns, so this waits up to 100 × 20 ms,
        // idling the main looper each round.
        for (int i = 0; i < 100 && shadowOf(mgc.webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        String page = "https://app-host.example/assets/map-page/index.html";
        assertEquals(page, shadowOf(mgc.webView).getLastLoadedUrl());

        // Robolectric's web view runs no page, so onPageFinished is called on the registered
        // client by hand; the spinner must then be hidden.
        shadowOf(mgc.webView).getWebViewClient().onPageFinished(mgc.webView, page);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, mgc.spinnerLayout.getVisibility());
        // the page's rewritten store links call the app through JSInterface.startMgc
        ((MgcJsInterface) shadowOf(mgc.webView).getJavascriptInterface("JSInterface")).startMgc();
        ShadowLooper.idleMainLooper();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The negative button is the one that leads on to the store.
        ask.findViewById(R.id.dialog_negativeButton).performClick();
        Intent store = shadowOf(mgc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A VIEW intent with the store's details address, which leaves the device to pick the app
        // that shows it.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.tourapp", store.getDataString());
    }
}
