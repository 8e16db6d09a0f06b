/*
 * Tests the general web screen. For a plain page, the scheme-less URL gets https and the title
 * extra becomes the toolbar title. The web container is sized to the height left under the toolbar
 * buttons and bottom bar, and links either load in place or leave as view intents. For video, an
 * embed link is wrapped in a full-screen iframe in landscape with the bar hidden. A watch page
 * loads as an ordinary URL, and an mp4 file is also wrapped in generated page data.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vontobelcoaching.guide.R;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Each test begins from AppData's normal start state, whatever an earlier test left behind.
     */
    @org.junit.Before
    public void normalStart() {
        com.cyrotia.audioguide.data.AppData.getInstance().setNormalStart();
    }

    private WebActivity open(Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), WebActivity.class);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Runs queued main-looper work, such as the layout listener, before a test reads the
        // screen.
        ShadowLooper.idleMainLooper();
        return web;
    }

    /**
     * shouldOverrideUrlLoading takes a WebResourceRequest, so this minimal one only carries the
     * URL, marked as a main-frame GET with a user gesture.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void pageLoadsAboveTheBottomBarAndLinksStayInside() {
        WebActivity web = open(new Intent().putExtra("key_url", "guide-app.example/legal?lang=en").putExtra("title", "Legal"));
        assertEquals("https://guide-app.example/legal?lang=en", shadowOf(web.mWebView).getLastLoadedUrl());
        assertEquals("Legal", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        // the layout listener sizes the page once the screen is laid out (and stops there)
        View content = web.findViewById(android.R.id.content);
        // Expected height is the content height minus the toolbar button size converted from dp by
        // the screen density, minus the bottom bar height. Each part is truncated to int on its
        // own. For example, 800 px content, 48 dp buttons at density 2 and a 56 px bar give 800 -
        // 96 - 56 = 648.
        int expected = content.getHeight() - (int) (web.toolbarButtonSize * web.getResources().getDisplayMetrics().density)
                - (int) web.getResources().getDimension(R.dimen.btb_height);
        assertEquals(expected, web.mWebContainer.getLayoutParams().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, web.getRequestedOrientation());

        WebViewClient client = shadowOf(web.mWebView).getWebViewClient();
        // A link on the same site is loaded inside the web view, yet the override still returns
        // true because the screen did the loading itself.
        assertTrue(client.shouldOverrideUrlLoading(web.mWebView, request("https://guide-app.example/imprint")));
        assertEquals("https://guide-app.example/imprint", shadowOf(web.mWebView).getLastLoadedUrl());
        // mailto: links and links to the partner hub leave the screen as ACTION_VIEW intents
        // instead of loading in place.
        assertTrue(client.shouldOverrideUrlLoading(web.mWebView, request("mailto:desk@guide-app.example")));
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web.mWebView, request("https://partnerhub.example/mobileapp/x")));
        assertEquals("https://partnerhub.example/mobileapp/x", shadowOf(web).getNextStartedActivity().getDataString());

        // the page's own back history first, then the screen closes
        shadowOf(web.mWebView).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(web.mWebView).getGoBackInvocations());
        shadowOf(web.mWebView).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void embeddedVideoPlaysFullScreenButWatchPageLoadsPlain() {
        WebActivity video = open(new Intent().putExtra("key_url", "https://www.youtube.com/embed/abc?a=1&b=2"));
        // An embed URL locks the screen to landscape and hides the bar for full-screen playback.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        assertEquals(View.GONE, video.findViewById(R.id.bar).getVisibility());
        String page = shadowOf(video.mWebView).getLastLoadDataWithBaseURL().data;
        // The & in the query appears as &amp; in the generated iframe, so the URL is HTML-escaped
        // when placed in the src attribute.
        assertTrue(page, page.contains("<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/abc?a=1&amp;b=2\""));

        WebActivity watch = open(new Intent().putExtra("key_url", "https://www.youtube.com/watch?v=abc"));
        assertEquals("https://www.youtube.com/watch?v=abc", shadowOf(watch.mWebView).getLastLoadedUrl());
        // The spinner is still visible because no page-finished callback has run in this test.
        assertEquals(View.VISIBLE, watch.findViewById(R.id.spinnerRL).getVisibility());

        WebActivity mp4 = open(new Intent().putExtra("key_url", "https://guide-app.example/pub/tour.mp4"));
        assertTrue(shadowOf(mp4.mWebView).getLastLoadDataWithBaseURL().data.contains("tour.mp4"));
    }
}
