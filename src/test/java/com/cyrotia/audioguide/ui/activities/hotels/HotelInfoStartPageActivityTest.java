/*
 * Runs end-to-end flows from the app's start screen against the guide server set up by the
 * HotelServer rule. The flows cover first-run registration, partner and node deep links, a second
 * start, a partner search by name, and answers that lack a destination language. The static
 * helpers chain screens: start builds the start page from an Intent, next returns the Intent a
 * screen started, and open builds the activity for an Intent. contentLoaded is called after each
 * entry, before later steps depend on that entry's content. Tests observe results through
 * AppPreferences and HotelInfoPreferences, where the app stores the hotel id, token, user id and
 * per-city data.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static com.cyrotia.audioguide.ui.activities.hotels.HotelServer.contentLoaded;
import static com.cyrotia.audioguide.ui.activities.hotels.HotelServer.next;
import static com.cyrotia.audioguide.ui.activities.hotels.HotelServer.open;
import static com.cyrotia.audioguide.ui.activities.hotels.HotelServer.start;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.cyrotia.audioguide.ui.activities.AnimatedIntroActivity;
import com.cyrotia.audioguide.ui.activities.GotoMgcKotlinActivity;
import com.cyrotia.audioguide.ui.activities.WebActivityBackOffice;
import com.vontobelcoaching.guide.R;

import app.prefs.AppPreferences;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.GuideServer;

/** A fresh install: the app's start screen first, as the README's start runs it, then where it leads. */
@RunWith(RobolectricTestRunner.class)
public class HotelInfoStartPageActivityTest {
    /**
     * The rule gives every test its own server and app state at app start.
     */
    @Rule
    public final HotelServer server = HotelServer.atAppStart();

    @Test
    public void firstRunRegistersTheDeviceThenTheLaunchersOtherCirclesOpenWithItsUserId() throws Exception {
        Intent next = next(start(new Intent()));
        String userId = HotelInfoPreferences.getUserId();
        // Compares the stored user id with the server's record for the stored token, so the id
        // must have come from registration.
        assertEquals(server.state().user(HotelInfoPreferences.getToken()).userId, userId);
        // no last query: the app enters its own partner
        assertEquals(HotelInfoHotelAndCityEnterActivity.class.getName(), next.getComponent().getClassName());
        // The first run stores the app's own partner id as the current hotel.
        assertEquals("65bd131c0c0ab5449a6674f4", AppPreferences.sInstance.getHotelId());

        AnimatedIntroActivity intro = Robolectric.buildActivity(AnimatedIntroActivity.class).setup().get();
        // Advancing the main looper ten seconds runs the delayed work of the intro animation, so
        // the circles respond to the clicks below.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the circles move in
        intro.mainCircle2.performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Intent office = shadowOf(intro).getNextStartedActivity();
        assertEquals(WebActivityBackOffice.class.getName(), office.getComponent().getClassName());
        // The back-office URL carries the user id that registration stored.
        assertTrue(office.getStringExtra("key_url").endsWith("mob?u=" + userId));
        intro.mainCircle3.performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(GotoMgcKotlinActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPartnerLinkAfterTheFirstRunLeadsToItsEnterScreenWhoseServicesWaitForItsContentThenOpen() throws Exception {
        open(next(start(new Intent()))); // the first run enters the app's own partner
        contentLoaded();
        Activity enter;
        // Holding this class's lock blocks the linked partner's content load. This keeps the
        // content missing while the services button is pressed, so the wait toast is certain.
        // Leaving the block lets the load finish, which next(enter) then sees.
        synchronized (JsonRequestHelper.class) { // the linked partner's content still loads (its load takes this lock)
            Activity search = open(next(start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://guide.example/p_600f1d4b0c0ab3a3829ad001/60b4e2a10c0ab5449a667101")))));
            enter = open(next(search));
            assertEquals(HotelInfoHotelAndCityEnterActivity.class, enter.getClass());
            enter.findViewById(R.id.hotelServicesButton).performClick();
            assertEquals(enter.getString(R.string.wait_for_load), ShadowToast.getTextOfLatestToast());
        }
        Intent services = next(enter); // they open by themselves once its content is in
        assertEquals(HotelInfoServicesActivity.class.getName(), services.getComponent().getClassName());
        HotelInfoServicesActivity list = (HotelInfoServicesActivity) open(services);
        assertFalse(list.isFinishing());
        // The services list opens at its root node.
        assertEquals("Welcome", list.currentNode.getName());

        // a node link opens on the city's page: the map's "List" hides the map, its "Show on map" card shows it, its scan card opens the scanner
        HotelInfoStartPageActivity city = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplinks.example/open?destination_citydash1_node_nodedashcitydash1")));
        assertEquals(View.VISIBLE, city.findViewById(R.id.mapRL).getVisibility());
        city.findViewById(R.id.showListTV).performClick();
        assertEquals(View.GONE, city.findViewById(R.id.mapRL).getVisibility());
        city.findViewById(R.id.buttonShowOnMapCV).performClick();
        assertEquals(View.VISIBLE, city.findViewById(R.id.mapRL).getVisibility());
        city.findViewById(R.id.buttonPleaseScanCV).performClick();
        // The scan card starts the QR scanner screen from the city page.
        assertEquals(HotelInfoQRScanActivity.class.getName(), next(city).getComponent().getClassName());
    }

    @Test
    public void aSecondStartOpensTheEnterScreenOfThePartnerEnteredBefore() throws Exception {
        open(next(start(new Intent()))); // the first run enters the app's own partner
        contentLoaded();
        // Enters the linked partner through its search screen and waits for its content, so it
        // becomes the partner remembered for the next start.
        open(next(open(next(start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://guide.example/p_600f1d4b0c0ab3a3829ad001/60b4e2a10c0ab5449a667101")))))));
        contentLoaded();

        Intent again = next(start(new Intent())); // the app opened again
        assertEquals(HotelInfoHotelAndCityEnterActivity.class.getName(), again.getComponent().getClassName());
        Activity enter = open(again);
        // The enter screen shows the partner entered last, not the app's own partner.
        assertEquals("Hotel Lakeview", ((TextView) enter.findViewById(R.id.hotelNameText)).getText().toString());
    }

    @Test
    public void aPartnerFoundByNameIsListedAndOpens() throws Exception {
        // Runs the first start only for its registration; the Intent it returns is not opened.
        next(start(new Intent()));
        // as the scan page's "by name" link opens it
        HotelInfoStartPageLoadPartnerActivity screen = (HotelInfoStartPageLoadPartnerActivity) open(
                new Intent(RuntimeEnvironment.getApplication(), HotelInfoStartPageLoadPartnerActivity.class).putExtra("isFromMenu", true));
        RecyclerView cities = screen.cityRecyclerView;
        // The city list gets its adapter after a background load. The loop polls up to 200 times
        // every 25 ms, about five seconds, and idles the main looper so posted results arrive.
        for (int i = 0; i < 200 && cities.getAdapter() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        cities.measure(0, 0);
        cities.layout(0, 0, 1080, 5000);
        // Picks the city row at adapter position 1 before the name search.
        cities.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cell).performClick();

        screen.partnerNameEditText.setText("lakeview");
        screen.searchGlassImage.performClick();
        RecyclerView partners = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && partners.getAdapter() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        partners.measure(0, 0);
        partners.layout(0, 0, 1080, 5000);
        PartnerViewHolder found = (PartnerViewHolder) partners.findViewHolderForAdapterPosition(0);
        // Exactly one partner matches the search text "lakeview".
        assertEquals(1, partners.getAdapter().getItemCount());
        assertEquals("Hotel Lakeview", found.titleView.getText().toString());

        found.card.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_negativeButton).performClick(); // "yes": the first button
        Intent enter = next(screen);
        assertEquals(HotelInfoHotelAndCityEnterActivity.class.getName(), enter.getComponent().getClassName());
        // Confirming the dialog stores the found partner as the current hotel.
        assertEquals("60b4e2a10c0ab5449a667101", AppPreferences.sInstance.getHotelId());
    }

    @Test
    public void answersThatNameNoDestinationLanguageAreEnteredInEnglish() throws Exception {
        // Works on a writable copy of the server data so the edit does not touch the rule's
        // server.
        Path data = HotelServer.dataCopy(); // the partners' answers name no destination language
        Path hotels = data.resolve("hotels.json");
        // A plain text replace removes the destinationLanguage field wherever this exact spelling
        // occurs in hotels.json.
        Files.write(hotels, new String(Files.readAllBytes(hotels), UTF_8).replace(", \"destinationLanguage\": \"en\"", "").getBytes(UTF_8));
        GuideServer copy = new GuideServer(data);
        // Points the app at the copy through this system property, using the port that start
        // returns.
        System.setProperty("guide.server", "http://127.0.0.1:" + copy.start(0));
        HotelInfoStartPageActivity page = start(new Intent());
        open(next(page)); // the first run enters the app's own partner
        contentLoaded();
        // City entries in citiesData are "@@"-joined fields with the name first; the own partner's
        // city has an empty name here, and its language falls back to "en".
        assertTrue(AppPreferences.sInstance.getStringMap("citiesData").get("6013cb190c0ab3a3829adfdc").startsWith("@@en@@"));
        open(next(open(next(start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://guide.example/p_600f1d4b0c0ab3a3829ad001/60b4e2a10c0ab5449a667101")))))));
        assertTrue(AppPreferences.sInstance.getStringMap("citiesData").get("600f1d4b0c0ab3a3829ad001").startsWith("Lakeside@@en@@"));
        QRResponseDataHolder city = new QRResponseDataHolder(); // and a city picked on the start page
        city.setDestinationId("600f1d4b0c0ab3a3829ad002");
        city.setDestinationName("Hillside");
        // Both ids are set to the answer's city, as after a pick on the page, and then the "G_C"
        // answer is passed straight to handleResponse.
        page.selectedDestinationId = page.pendingDestinationId = "600f1d4b0c0ab3a3829ad002";
        page.handleResponse(new ResponseHolder<>(city), "G_C");
        assertTrue(AppPreferences.sInstance.getStringMap("citiesData").get("600f1d4b0c0ab3a3829ad002").startsWith("Hillside@@en@@"));
        // Stops the copy started in this test.
        copy.stop();
    }
}
