/*
 * Checks the screen that shows a CUSTOM hotel node's HTML description. A hotel with two nodes is
 * placed in AppData's container, and the screen is opened by node id. The test checks that the
 * title and raw HTML are shown and that taps on links are routed by kind. A page_node_ link opens
 * the info screen for the named node, a tel: link opens the dialer, and a .pdf link opens the PDF
 * viewer marked as a hotel item.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoInformationActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPdfViewActivity;
import com.cyrotia.mtg.model.json.NodeDoc;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebActivityForHtmlCustomNodeTest {
    /**
     * AppData and AppPreferences are process-wide singletons, so without this reset the hotel set
     * up here would carry over into the next test.
     */
    @After
    public void forgetHotel() {
        AppData.getInstance().setContainer(null);
        AppPreferences.sInstance.setHotelId(null);
    }

    /**
     * Builds a hotel-owned node of the given type, name and description. The wrapper gets its id,
     * and the node is registered in the hotel's node map under that same id, where a link such as
     * page_node_wifi is expected to find "wifi".
     */
    private static NodeDocWrapper node(JsonDoc hotel, String id, String type, String name, String description) {
        NodeDoc doc = new NodeDoc();
        doc.type = type;
        doc.ownerType = "HTL";
        doc.name = name;
        doc.description = description;
        NodeDocWrapper node = new NodeDocWrapper(doc);
        node.setId(id);
        hotel.nodes.put(id, node);
        return node;
    }

    /** A tap on a page link, a second after the previous one (quicker taps are dropped). */
    private static Intent tap(WebActivityForHtmlCustomNode screen, WebView page, String url) {
        // Moves the looper clock 2 s ahead so this tap is not dropped as following the previous
        // one too closely.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // True means the screen handled the URL itself instead of letting the web view navigate to
        // it. The request is a main-frame GET with a user gesture and no headers.
        assertTrue(client.shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }));
        // The intent the tap started, or null if it started none.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void showsTheNodePageAndOpensItsLinksByKind() {
        AppData.getInstance().setNormalStart();
        // The hotel id is set in preferences as well as in the container; forgetHotel clears both.
        AppPreferences.sInstance.setHotelId("60b4e2a10c0ab5449a667101");
        JsonDoc hotel = new JsonDoc("1");
        String html = "<h1>Spa</h1><a href=\"https://guide-app.example/page_node_wifi\">Wi-Fi</a>";
        node(hotel, "spa", "CUSTOM", "Spa", html);
        node(hotel, "wifi", "INFO", "Wi-Fi", "Network Lakeview-Guest");
        // Only the second constructor argument, the DAO wrapping this hotel, is filled; every
        // other argument is null.
        AppData.getInstance().setContainer(new AppDataContainer(null, new HotelDAO(hotel), null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));

        // as a link to a CUSTOM node opens it
        WebActivityForHtmlCustomNode screen = Robolectric.buildActivity(WebActivityForHtmlCustomNode.class,
                new Intent().putExtra("nodeId", "spa")).setup().get();
        assertEquals("Spa", screen.getTitleView().getText().toString());
        WebView page = (WebView) screen.webContainer.getChildAt(0);
        // The node's description is loaded as page data unchanged, link included.
        assertEquals(html, shadowOf(page).getLastLoadDataWithBaseURL().data);

        Intent info = tap(screen, page, "https://guide-app.example/page_node_wifi");
        assertEquals(HotelInfoInformationActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("wifi", info.getStringExtra("nodeId"));
        // A phone link is turned into a DIAL intent carrying the same tel: URI, so the number is
        // offered but not called.
        Intent dial = tap(screen, page, "tel:+41411234567");
        assertEquals("android.intent.action.DIAL", dial.getAction());
        assertEquals("tel:+41411234567", dial.getDataString());
        Intent pdf = tap(screen, page, "https://guide-app.example/menu.pdf");
        assertEquals(HotelInfoPdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://guide-app.example/menu.pdf", pdf.getStringExtra("urlForPdf"));
        assertTrue(pdf.getBooleanExtra("isHotelItem", false));
    }
}
