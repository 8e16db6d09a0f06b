/*
 * Drives the partners history screen under Robolectric against a local GuideServer, whose address
 * goes into the guide.server system property, and checks the screen, the preferences and the
 * server's state. The first test seeds one visited partner in the current city and expects a tap
 * on its row to reopen it through the hotel-and-city screen. The second test loads two partners
 * through web links, then filters the list, clears the filter and removes one partner. Each test
 * starts the server before any screen exists, then stops it and clears the property in finally.
 * The helpers dataWithTwoPartners, await and partnersShown serve only the second test.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.hotel.adapters.PartnerHistoryHolder;
import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vontobelcoaching.guide.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoPartnersHistoryActivityTest {
    @Test
    public void aVisitedPartnerInTheSameCityIsReopened() throws Exception {
        // The server reads its data from the stubs/server/data folder. The port that start returns
        // builds the URL the app calls, so the property must be set before any screen sends a
        // request.
        server.GuideServer server = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        // The destination is the same city id as the sixth field of the partner record below, and
        // the current hotel is a different one, so the tap reopens a partner of this city rather
        // than the hotel already open.
        AppPreferences.sInstance.setDestinationId("600f1d4b0c0ab3a3829ad001");
        AppPreferences.sInstance.setHotelId("other-hotel");
        HashMap<String, String> partners = new HashMap<>();
        // Fields are joined by @@. split("@@") gives the name at index 0 and 1000 at index 4, the
        // value the last assertion expects to grow once the row is tapped.
        partners.put("60b4e2a10c0ab5449a667101", "Hotel Lakeview@@en@@@@a.png@@1000@@600f1d4b0c0ab3a3829ad001@@x@@1@@2");
        AppPreferences.sInstance.putStringMap("partnersData", partners);
        try {
            // as the menu's partners item opens it
            HotelInfoPartnersHistoryActivity screen = Robolectric.buildActivity(HotelInfoPartnersHistoryActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.partnersRecyclerView);
            // Polls at most 200 times at 25 ms each, about five seconds, until the adapter is set.
            // Idling the main looper lets the answer posted from the request's thread run.
            for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
                Thread.sleep(25); // the places request of the screen's start
                ShadowLooper.idleMainLooper();
            }
            // Measuring and laying out a tall list makes RecyclerView bind its rows; without this,
            // findViewHolderForAdapterPosition has no holder to return. Row 1 is the first partner
            // because row 0 is the header.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            // Advancing the looper's clock three seconds passes that two-second mark, so the tap
            // below comes after it.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS); // two seconds after the list showed
            ((PartnerHistoryHolder) list.findViewHolderForAdapterPosition(1)).cell.performClick();

            // The reopen must go through the hotel-and-city screen with the full download flag
            // set.
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(HotelInfoHotelAndCityEnterActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("startGetFullCouchJson", false));
            // Reads the raw SharedPreferences behind AppPreferences for the partner id kept for a
            // second download.
            assertEquals("60b4e2a10c0ab5449a667101", ((android.content.SharedPreferences) AppPreferences.sInstance.source).getString("second_download_partner", null));
            assertEquals("Hotel Lakeview", AppPreferences.sInstance.getHotelName());
            // Index 4 of the stored record started at 1000, so any larger value shows the tap
            // rewrote the visit time.
            assertTrue(Long.parseLong(AppPreferences.sInstance.getStringMap("partnersData").get("60b4e2a10c0ab5449a667101").split("@@")[4]) > 1000); // visited now
            assertTrue(screen.isFinishing());
        } finally {
            // Runs even when an assertion fails, so neither the server nor the property leaks into
            // the next test.
            server.stop();
            System.clearProperty("guide.server");
        }
    }

    /** The stand-in server's data with a second partner in the same city, "Hotel Seeblick". */
    private static Path dataWithTwoPartners() throws Exception {
        // Edits hotels.json under the path HotelServer.dataCopy returns, not under
        // stubs/server/data itself.
        Path data = HotelServer.dataCopy();
        JsonArray hotels = JsonParser.parseString(new String(Files.readAllBytes(data.resolve("hotels.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        // A deep copy of the first hotel keeps its city and all its other fields, so both partners
        // share one city. The three properties set next make it a distinct partner, and the first
        // entry stays unchanged.
        JsonObject second = hotels.get(0).getAsJsonObject().deepCopy();
        second.addProperty("hotelId", "60b4e2a10c0ab5449a667102");
        second.addProperty("backofficeId", "seeblick2");
        second.addProperty("hotelName", "Hotel Seeblick");
        hotels.add(second);
        // The whole array is written back as UTF-8, replacing the file the server reads.
        Files.write(data.resolve("hotels.json"), hotels.toString().getBytes(StandardCharsets.UTF_8));
        return data;
    }

    /**
     * Polls up to 200 times, each a 25 ms real sleep plus 100 ms of looper time. If the condition
     * never holds, it returns quietly and the caller's next assertion reports the failure.
     */
    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static int partnersShown(RecyclerView list) {
        // The layout is done here so later holder lookups find bound rows. The count is the
        // adapter's and includes the header, hence the minus one: three items mean two partners.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.getAdapter().getItemCount() - 1; // below the header
    }

    @Test
    public void twoPartnersLoadedByLinkStayListedCanBeSearchedAndOneRemoved() throws Exception {
        // Built on the edited copy, so the server knows both partner ids loaded below.
        GuideServer server = new GuideServer(dataWithTwoPartners());
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        try {
            // Each id is loaded as a web link would load it, one after the other. The loop waits
            // until an id is in the partnersData map before loading the next.
            for (String id : new String[] {"60b4e2a10c0ab5449a667101", "60b4e2a10c0ab5449a667102"}) {
                // as HotelInfoStartPageActivity opens the partner's web link https://guide.example/p_600f1d4b0c0ab3a3829ad001/<id>
                Intent link = new Intent().putExtra("heightOfWelcomeLL", 0).putExtra("unifiedIdFromWebLink", "p_600f1d4b0c0ab3a3829ad001/" + id);
                Robolectric.buildActivity(HotelInfoStartPageLoadPartnerActivity.class, link).setup();
                await(() -> AppPreferences.sInstance.getStringMap("partnersData").containsKey(id));
            }

            HotelInfoPartnersHistoryActivity screen = Robolectric.buildActivity(HotelInfoPartnersHistoryActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.partnersRecyclerView);
            await(() -> list.getAdapter() != null); // the places and the download history from the server
            assertEquals(2, partnersShown(list));

            EditText search = screen.findViewById(R.id.simpleSearchView);
            // Typing alone shows the clear icon, and the done action applies the filter. Only
            // Hotel Lakeview contains "lake", which the assertion expects to match regardless of
            // case.
            search.setText("lake");
            assertEquals(View.VISIBLE, screen.findViewById(R.id.clear_icon).getVisibility());
            search.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals(1, partnersShown(list));
            assertEquals("Hotel Lakeview", ((PartnerHistoryHolder) list.findViewHolderForAdapterPosition(1)).partnerTitle.getText().toString());
            // Clearing the filter restores the full list of two.
            screen.findViewById(R.id.clear_icon).performClick();
            assertEquals(2, partnersShown(list));

            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // two seconds after the list showed
            // Row 1 may have no remove button, in which case row 2 is used. The button's tag holds
            // the id of the partner it removes, kept to check the local and server state
            // afterwards.
            PartnerHistoryHolder row = (PartnerHistoryHolder) list.findViewHolderForAdapterPosition(1);
            if (row.removePartnerButton == null) row = (PartnerHistoryHolder) list.findViewHolderForAdapterPosition(2);
            String removed = (String) row.removePartnerButton.getTag();
            row.removePartnerButton.performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.dialog_negativeButton).performClick(); // "go on": the first button
            // The removal reaches the server asynchronously, so the test waits on the server's
            // record of the user with the stored token.
            await(() -> !server.state().user(HotelInfoPreferences.getToken()).partners.containsKey(removed));
            // The list, the local map and the server must all agree that one partner is left.
            assertEquals(1, partnersShown(list));
            assertTrue(!AppPreferences.sInstance.getStringMap("partnersData").containsKey(removed));
            assertEquals(1, server.state().user(HotelInfoPreferences.getToken()).partners.size());
        } finally {
            server.stop();
            System.clearProperty("guide.server");
        }
    }
}
