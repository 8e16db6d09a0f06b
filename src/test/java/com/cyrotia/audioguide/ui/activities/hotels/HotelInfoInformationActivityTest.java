/*
 * Tests the hotel information page in three setups: a hand-built HotelDAO in the AppData
 * container, a city loaded from a GuideServer through CityFromServer, and the page reached through
 * the hotel page's Menu tile. The checks cover the title and text, in-text links to other nodes,
 * which controls a quiz node shows, the contrast and alignment of the bottom toolbar, and a PDF
 * node whose viewer downloads the file into RESTImageCache. AppData, AppPreferences and the PDF
 * progress map outlive a single test, so the @After method and the finally blocks reset what the
 * tests set.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.mtg.model.json.NodeDoc;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoInformationActivityTest {
    /**
     * AppData and AppPreferences are singletons, so without this reset the container and hotel id
     * set by one test would stay for the next.
     */
    @After
    public void forgetHotel() {
        AppData.getInstance().setContainer(null);
        AppPreferences.sInstance.setHotelId(null);
    }

    @Test
    public void hotelInfoPageShowsItsNameAndText() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        AppPreferences.sInstance.setHotelId("60b4e2a10c0ab5449a667101");
        // a hotel's own info page, as its content database gives it
        NodeDoc doc = new NodeDoc();
        doc.type = "INFO";
        doc.ownerType = "HTL";
        doc.name = "Wi-Fi";
        doc.description = "Network Lakeview-Guest";
        NodeDocWrapper wifi = new NodeDocWrapper(doc);
        wifi.setId("wifi");
        JsonDoc hotel = new JsonDoc("1");
        hotel.nodes.put("wifi", wifi);
        // Only the second constructor argument, a HotelDAO over this one-node document, is given;
        // every other source is null.
        AppData.getInstance().setContainer(new AppDataContainer(null, new HotelDAO(hotel), null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));

        // as LinkHandlerActivity opens an INFO node
        Intent intent = new Intent().putExtra("nodeId", "wifi");
        HotelInfoInformationActivity screen = Robolectric.buildActivity(HotelInfoInformationActivity.class, intent).setup().get();
        // The node's name is expected in the title view, and its description in exactly one view
        // of the window, not repeated elsewhere.
        assertEquals("Wi-Fi", screen.getTitleView().getText().toString());
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, "Network Lakeview-Guest", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void aTapOnALinkToAnotherPageOpensThatPageOnce() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        AppPreferences.sInstance.setHotelId("60b4e2a10c0ab5449a667101");
        // the hotel's Wi-Fi page, its text linking to the breakfast page
        JsonDoc hotel = new JsonDoc("1");
        for (String id : new String[] {"wifi", "breakfast"}) {
            NodeDoc doc = new NodeDoc();
            doc.type = "INFO";
            doc.ownerType = "HTL";
            doc.name = id;
            doc.description = "Network Lakeview-Guest, see Breakfast.";
            // internalRefs maps the word Breakfast in the text to node:breakfast; the screen is
            // expected to turn that word into a NodeLinkSpan.
            doc.internalRefs = java.util.Collections.singletonMap("Breakfast", "node:breakfast");
            NodeDocWrapper node = new NodeDocWrapper(doc);
            node.setId(id);
            hotel.nodes.put(id, node);
        }
        AppData.getInstance().setContainer(new AppDataContainer(null, new HotelDAO(hotel), null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        HotelInfoInformationActivity screen = Robolectric.buildActivity(HotelInfoInformationActivity.class,
                new Intent().putExtra("nodeId", "wifi")).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the user reads a while, then taps the link
        // The text is shorter than 100 characters, so the range 0 to 100 covers every span; only
        // the first span is clicked.
        NodeLinkSpan[] links = ((android.text.Spanned) screen.contentTextView.getText()).getSpans(0, 100, NodeLinkSpan.class);
        links[0].onClick(screen.contentTextView);
        assertEquals("breakfast", shadowOf(screen).getNextStartedActivity().getStringExtra("nodeId"));
        // getNextStartedActivity removes the intent it returns, so this second call yields null
        // unless the click started the page twice.
        assertEquals(null, shadowOf(screen).getNextStartedActivity()); // the page opens once
    }

    @Test
    public void anInfoNodeShowsItsTitleAndTextWithinTheWindowAndOnlyTheControlsOfItsCase() throws Exception {
        // HotelServer.start returns the running GuideServer, which is stopped once the page has
        // loaded.
        server.GuideServer server = HotelServer.start();
        CityFromServer.loadFromTheAppsServer("60b4e2a10c0ab5449a667101");
        // the hotel's quiz, as a tap on its tile opens it
        Intent intent = new Intent().putExtra("nodeId", "60b4e2a10c0ab5449a66b105");
        HotelInfoInformationActivity screen = Robolectric.buildActivity(HotelInfoInformationActivity.class, intent).setup().get();
        // One idle pass runs the work the page posted during setup, before the server is stopped.
        ShadowLooper.idleMainLooper();
        server.stop();
        View window = screen.getWindow().getDecorView();
        TextView title = screen.findViewById(R.id.textHeader);
        assertEquals("Lake quiz", title.getText().toString());
        ArrayList<View> found = new ArrayList<>();
        window.findViewsWithText(found, "How well do you know the lake?", View.FIND_VIEWS_WITH_TEXT);
        int[] at = new int[2];
        found.get(0).getLocationInWindow(at);
        // getLocationInWindow fills at with x and y; the text's top plus its height must not pass
        // the window's height, so the text lies fully inside the window.
        assertTrue(title.isShown() && found.get(0).isShown() && at[1] + found.get(0).getHeight() <= window.getHeight());
        assertTrue(screen.findViewById(R.id.check_yourself_CV).isShown()); // its quiz
        // Each control listed here belongs to another kind of node and must be hidden on a quiz
        // node.
        for (int id : new int[] {R.id.closePdf1, R.id.nextImageButton, R.id.prevImageButton, R.id.saveAndShare_LL,
                R.id.info_text, R.id.beaconSwitchView, R.id.buttonsLayout, R.id.zoomInfoNodeImage2}) {
            assertFalse(screen.findViewById(id).isShown());
        }
        CityFromServer.forget();
    }

    @Test
    public void theBottomToolbarsLabelsAreReadableAndInLine() throws Exception {
        server.GuideServer server = HotelServer.start();
        CityFromServer.loadFromTheAppsServer("60b4e2a10c0ab5449a667101");
        // the hotel's page, its "Menu" tile tapped: a hotel's information page, on the app's dark grey
        HotelInfoServicesActivity page = Robolectric.buildActivity(HotelInfoServicesActivity.class, new Intent()).setup().get();
        HotelInfoInformationActivity menu = (HotelInfoInformationActivity) HotelServer.open(HotelServer.tapTile(page, "Menu"));
        server.stop();
        // The cast expects the toolbar's background to be a ColorDrawable; any other drawable
        // fails the test with a ClassCastException.
        int bar = ((android.graphics.drawable.ColorDrawable) menu.findViewById(R.id.bottom_toolbar_LL).getBackground()).getColor();
        TextView emergency = menu.findViewById(R.id.bottom_emergency_TV);
        TextView cities = menu.findViewById(R.id.bottom_cities_list_TV);
        for (TextView label : new TextView[] {emergency, cities}) {
            // calculateContrast gives the ratio between the label's text colour and the bar's
            // colour; 4.5 to 1 is the usual minimum for normal text.
            assertTrue(label.isShown() && androidx.core.graphics.ColorUtils.calculateContrast(label.getCurrentTextColor(), bar) >= 4.5);
        }
        int[] at = new int[2];
        emergency.getLocationInWindow(at);
        int[] other = new int[2];
        cities.getLocationInWindow(other);
        // Equal y positions in the window mean the two labels sit on one line.
        assertEquals(other[1], at[1]);
        CityFromServer.forget();
    }

    @Test
    public void aPdfNodeShowsItsTitleTextAndDocumentAndTheDocumentOpensInTheViewer() throws Exception {
        server.GuideServer server = HotelServer.start();
        AppData.getInstance().getLoadedPdfProgressMap().remove("menu.pdf"); // process-wide: no download under way at start
        try {
            CityFromServer.loadFromTheAppsServer("60b4e2a10c0ab5449a667101");
            // the hotel's page, its "Menu" tile tapped
            HotelInfoServicesActivity page = Robolectric.buildActivity(HotelInfoServicesActivity.class, new Intent()).setup().get();
            HotelInfoInformationActivity menu = (HotelInfoInformationActivity) HotelServer.open(HotelServer.tapTile(page, "Menu"));
            ShadowLooper.idleMainLooper();
            View window = menu.getWindow().getDecorView();
            assertEquals("Menu", menu.getTitleView().getText().toString());
            ArrayList<View> found = new ArrayList<>();
            window.findViewsWithText(found, "Our lunch and dinner menu.", View.FIND_VIEWS_WITH_TEXT);
            int[] at = new int[2];
            found.get(0).getLocationInWindow(at);
            assertTrue(found.get(0).isShown() && at[1] + found.get(0).getHeight() <= window.getHeight());
            View document = menu.findViewById(R.id.hotelInfoAttachmentsCard); // the document, as the text page offers it
            assertTrue(document.isShown());
            for (int id : new int[] {R.id.closePdf1, R.id.nextImageButton, R.id.check_yourself_CV, R.id.zoomInfoNodeImage2}) {
                assertFalse(menu.findViewById(id).isShown());
            }

            // a tap on the document: the viewer fetches the PDF and shows its controls
            document.performClick();
            // The click must start another HotelInfoInformationActivity, and the viewer is built
            // from that intent.
            ActivityController<HotelInfoInformationActivity> viewer = Robolectric.buildActivity(HotelInfoInformationActivity.class,
                    shadowOf(menu).getNextStartedActivity());
            Throwable rendererStopped = null;
            try {
                viewer.setup();
                // Allows 200 rounds of 25 ms, about 5 seconds, for the download; the error caught
                // below can end them early, from setup or from an idle pass.
                for (int i = 0; i < 200; i++) {
                    Thread.sleep(25);
                    ShadowLooper.idleMainLooper();
                }
            } catch (NoSuchMethodError e) { // PdfRenderer stops on this host before its native engine (README)
                rendererStopped = e;
            }
            // The error must have been raised. The checks after it compare the cached file with
            // the server's copy byte for byte, and check which views the viewer left showing.
            assertNotNull(rendererStopped);
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/pub/menu.pdf")),
                    Files.readAllBytes(Paths.get(NetworkUtils.getStoragePath(), "RESTImageCache", "menu.pdf")));
            assertEquals(View.VISIBLE, viewer.get().findViewById(R.id.closePdf1).getVisibility());
            assertEquals(View.GONE, viewer.get().findViewById(R.id.hotelInfoNodeScrollView).getVisibility());
        } finally {
            // The finally block stops the server and clears the city and the progress entry even
            // when an assertion fails, so later tests do not see them.
            server.stop();
            CityFromServer.forget();
            AppData.getInstance().getLoadedPdfProgressMap().remove("menu.pdf");
        }
    }
}
