/*
 * Checks that the hotel pages' web client handles a tapped link that no installed app can open, so
 * the activity-not-found error does not escape from the call.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotelLinkWebViewClientTest {
    @Test
    public void aLinkThatNoAppOpensLeavesTheHotelPageOpen() {
        HotelInfoHotelAndCityEnterActivity enter = Robolectric.buildActivity(HotelInfoHotelAndCityEnterActivity.class).get();
        enter.lastLinkClickTime = -10_000; // no tap just before
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as Android: a VIEW no app takes throws
        WebResourceRequest tap = new WebResourceRequest() { // the user taps a link of a scheme no app handles
            public Uri getUrl() { return Uri.parse("unknownapp://open"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // True means the client handled the URL itself, and the test passes only if no exception
        // leaves the call; the enter activity is built but never set up, and the second argument
        // is null.
        assertTrue(new HotelLinkWebViewClient(enter, null).shouldOverrideUrlLoading(new WebView(enter), tap));
    }
}
