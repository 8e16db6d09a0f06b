/*
 * Checks that the privacy policy screen loads, in its WebView, the policy page named after the
 * app's current language; the test polls because the URL is not set by the end of setup.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.cyrotia.audioguide.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyKotlinActivityTest {
    @Test
    public void loadsThePolicyInTheAppLanguage() throws Exception {
        AppData.getInstance().setNormalStart();
        PrivacyPolicyKotlinActivity privacy = Robolectric.buildActivity(PrivacyPolicyKotlinActivity.class).setup().get();
        // The loop polls up to 100 times, 20 ms apart (about 2 s), running main-looper tasks
        // between waits, until the WebView reports a loaded URL.
        for (int i = 0; i < 100 && shadowOf(privacy.webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // For example, with current language "de" the expected page is privacy_policy_de.html.
        assertEquals("https://app-host.example/legal/privacy_policy_" + AppPreferences.sInstance.getCurrentLanguage() + ".html",
                shadowOf(privacy.webView).getLastLoadedUrl());
    }
}
