/*
 * Checks the partner terms screen, which loads a terms page as a URL that depends on the app
 * language and hides its spinner once the page finishes. The helper builds the screen and waits
 * for the URL. The test reopens the screen after switching the stored language to confirm the
 * other page is chosen.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TermsAndConditionsPartnerKotlinActivityTest {
    /**
     * Builds the screen with an empty extras bundle, then waits up to about 2 s (100 rounds of 20
     * ms, each followed by a main-looper idle) until the web view has been given a URL.
     */
    private static TermsAndConditionsPartnerKotlinActivity open() throws Exception {
        // as onTermsPressed opens it
        TermsAndConditionsPartnerKotlinActivity terms = Robolectric.buildActivity(TermsAndConditionsPartnerKotlinActivity.class,
                new Intent().putExtras(new Bundle())).setup().get();
        for (int i = 0; i < 100 && shadowOf(terms.webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return terms;
    }

    @Test
    public void loadsTheTermsPageOfTheAppLanguage() throws Exception {
        AppData.getInstance().setNormalStart();
        TermsAndConditionsPartnerKotlinActivity terms = open();
        String page = shadowOf(terms.webView).getLastLoadedUrl();
        assertEquals("https://guide-app.example/agbs/agb_en.html", page);
        // The web view does not finish pages by itself here, so the test calls the client's
        // onPageFinished and idles the looper so the spinner can be hidden.
        shadowOf(terms.webView).getWebViewClient().onPageFinished(terms.webView, page);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, terms.spinner.getVisibility());

        // With "current_language" set to "de" in AppPreferences, a freshly opened screen loads
        // agb_de instead of agb_en.
        AppPreferences.sInstance.setPreference("current_language", "de");
        assertEquals("https://guide-app.example/agbs/agb_de.html", shadowOf(open().webView).getLastLoadedUrl());
    }
}
