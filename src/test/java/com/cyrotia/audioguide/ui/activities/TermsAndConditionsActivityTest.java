/*
 * Starts the plain terms screen after a normal start and waits for its page. It then checks that
 * the generated agreement has the partner-terms heading right after the main heading, and that the
 * loading spinner is hidden.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.cyrotia.audioguide.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TermsAndConditionsActivityTest {
    @Test
    public void showsTheAgreementWithThePartnerTermsInserted() throws Exception {
        AppData.getInstance().setNormalStart();
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        // The page data arrives later, so this polls up to 100 times, 20 ms apart (about 2 s),
        // running queued main-looper work each round until the web view has received some data.
        for (int i = 0; i < 100 && shadowOf(terms.webView).getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        String page = shadowOf(terms.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h1>Terms and conditions</h1>\n<h2>Partner terms</h2>"));
        assertTrue(terms.spinner.getVisibility() == View.GONE);
    }
}
