/*
 * Covers the green certificate screens against a local GuideServer: the launch page with its
 * expiry date and three buttons, the certificate image screen that downloads, stores and reuses
 * the image or shows an error, and the green web screen that switches to an in-app terms page and
 * back. Before each test the server's data folder is built and guide.server points at it;
 * afterwards the server stops and the property is cleared. waitFor lets background work and
 * main-looper tasks run until a condition holds.
 */
package com.cyrotia.audioguide.ui.activities.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView2;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppPreferences;
import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class GreenScreensTest {
    private GuideServer server;

    /** A stand-in server whose files are the certificate image and the terms page. */
    @Before
    public void serve() throws Exception {
        AppData.getInstance().setNormalStart();
        Path data = Paths.get("target/green-server");
        // The certificate path is served from the stub PNG copied under the name c1.jpg;
        // REPLACE_EXISTING lets reruns overwrite it.
        Files.createDirectories(data.resolve("pub/cert"));
        Files.copy(Paths.get("stubs/server/data/pub/image.png"), data.resolve("pub/cert/c1.jpg"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The terms page is a fixed HTML fragment written without a trailing newline.
        Files.write(data.resolve("pub/agbs.html"), "<p>Terms</p>".getBytes(StandardCharsets.UTF_8));
        server = new GuideServer(data);
        // start(0) binds a free port and returns it, so tests never clash on a fixed port.
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("guide.server");
    }

    /**
     * Runs up to 100 rounds, each a 50 ms real sleep for background threads plus 500 ms of
     * simulated main-looper time for posted UI work. On timeout it returns silently, and the
     * assertion after it fails.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void launchPageShowsExpiryAndOpensTheCertificateScreens() throws Exception {
        ((SharedPreferences) AppPreferences.sInstance.source).edit()
                .putString("mobile_green_certificate_expire_date", "31.01.2027").commit();
        // The expiry date is written to the preferences before the page is built; its text is
        // awaited because it may be set after setup returns.
        GreenLaunchPageActivity page = Robolectric.buildActivity(GreenLaunchPageActivity.class).setup().get();
        waitFor(() -> page.expireDateText.getText().length() > 0);
        assertEquals(page.getString(R.string.green_certificate_valid_until, "31.01.2027"), page.expireDateText.getText().toString());
        // Each button click starts one activity, read back in order from the shadow's queue of
        // started activities.
        page.findViewById(R.id.greenCertificateButton).performClick();
        assertEquals(GreenCertificateActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.greenCertificateImageButton).performClick();
        assertEquals(GreenCertificateAsJpgActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.greenWebButton).performClick();
        assertEquals("https://guide-app.example", shadowOf(page).getNextStartedActivity().getStringExtra(GreenWebActivity.KEY_URL));
    }

    @Test
    public void certificateImageIsDownloadedOnceAndShown() throws Exception {
        ((SharedPreferences) AppPreferences.sInstance.source).edit()
                .putString("mobile_green_certificate_url", "/pub/cert/c1.pdf").commit();
        GreenCertificateAsJpgActivity screen = Robolectric.buildActivity(GreenCertificateAsJpgActivity.class).setup().get();
        // The progress view turning GONE marks the end of loading, whether it succeeded or failed.
        waitFor(() -> screen.findViewById(R.id.loadPdfProgress).getVisibility() == View.GONE);
        assertNotNull(((TouchImageView2) screen.findViewById(R.id.zoomInfoNodeImage2)).getDrawable());
        // Only one image exists, so the next button stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.nextImageButton).getVisibility());
        // The preference names c1.pdf, but the server only has c1.jpg, and the image is stored as
        // certificate/c1.jpg under the app's storage path, so the screen maps the .pdf name to
        // .jpg.
        File stored = new File(environment.NetworkUtils.getStoragePath(), "certificate/c1.jpg");
        assertTrue(stored.exists());
        // After the download, no copy with a trailing underscore is left beside the stored file.
        assertFalse(new File(stored.getPath() + "_").exists());

        // opened again, the stored image is shown at once
        server.stop();
        // With the server stopped, the second screen has a drawable straight after setup, without
        // any waiting, so it must come from the stored file.
        GreenCertificateAsJpgActivity again = Robolectric.buildActivity(GreenCertificateAsJpgActivity.class).setup().get();
        assertNotNull(((ImageView) again.findViewById(R.id.zoomInfoNodeImage2)).getDrawable());
        assertEquals(View.GONE, again.findViewById(R.id.prevImageButton).getVisibility());
    }

    @Test
    public void certificateImageThatCannotBeLoadedEndsWithAMessage() throws Exception {
        ((SharedPreferences) AppPreferences.sInstance.source).edit()
                .putString("mobile_green_certificate_url", "/pub/cert/c2.pdf").commit();
        server.stop(); // the server can't be reached
        // c2 is neither stored nor reachable, so loading has to fail.
        GreenCertificateAsJpgActivity screen = Robolectric.buildActivity(GreenCertificateAsJpgActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.loadPdfProgress).getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.findViewById(R.id.loadPdfProgress).getVisibility());
        // A failed load hides the progress view and shows the something-went-wrong toast.
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void greenWebPageOpensTermsFromALinkAndBackReturns() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GreenWebActivity.class)
                .putExtra(GreenWebActivity.KEY_URL, "https://guide-app.example/green?from=app");
        GreenWebActivity web = Robolectric.buildActivity(GreenWebActivity.class, intent).setup().get();
        WebView page = web.findViewById(R.id.webView);
        WebView terms = web.findViewById(R.id.webView2);
        assertEquals("https://guide-app.example/green?from=app", shadowOf(page).getLastLoadedUrl());
        // The toolbar title shows the loaded URL without its query string.
        assertEquals("https://guide-app.example/green", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());

        // A main-frame request for the terms page is handled in the app, so
        // shouldOverrideUrlLoading returns true and the first WebView does not navigate.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("https://guide-app.example/pub/agbs.html"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        }));
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        // The terms HTML is fetched from the test server and put into the second WebView with
        // loadDataWithBaseURL; the expected data ends in a newline that the written file lacks.
        waitFor(() -> shadowOf(terms).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>Terms</p>\n", shadowOf(terms).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, web.spinnerRL.getVisibility());

        // The first back closes the terms view and shows the page again; only the second back
        // finishes the activity.
        web.onBackPressed();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
