/*
 * Drives the partners history screen against a local stub guide server and checks its list. The
 * list holds a header row, then partners sorted by their stored time stamp with the newest first.
 * Each partner row shows the remove button or the delete-offline button, depending on whether the
 * partner has an entry in the hotelsLoad map. Partners are written to preferences as
 * "@@"-separated strings before the screen is built. The screen's start sends a places request, so
 * the test polls until the list has an adapter. It also checks that tapping remove opens a confirm
 * dialog and that loadPartners filters the list by a text.
 */
package app.hotel.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPartnersHistoryActivity;
import com.vontobelcoaching.guide.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PartnerHistoryAdapterTest {
    private static final String LOC = "6013cb190c0ab3a3829adfdc";

    @Test
    public void historyScreenListsPartnersNewestFirstWithTheirButtons() throws Exception {
        server.GuideServer server = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        HashMap<String, String> partners = new HashMap<>();
        // The fifth "@@" field is the time stamp the list sorts on: 1000 is older than
        // 90000000000, so p2 comes before p1.
        partners.put("p1", "Alpine Hotel@@en@@@@a.png@@1000@@" + LOC + "@@x@@1@@2");
        partners.put("p2", "Beach Inn@@en@@@@b.png@@90000000000@@" + LOC + "@@x@@1@@2");
        partners.put("p3", "Broken@@en@@@@c.png@@notanumber@@" + LOC + "@@x@@1@@2");
        HashMap<String, String> loads = new HashMap<>();
        // Only p1 has a load entry, which is why its row gets delete-offline instead of remove.
        loads.put("p1", "100");
        AppPreferences.sInstance.putStringMap("partnersData", partners);
        AppPreferences.sInstance.putStringMap("hotelsLoad", loads);

        HotelInfoPartnersHistoryActivity screen = Robolectric.buildActivity(HotelInfoPartnersHistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.partnersRecyclerView);
        // Polls at most 200 times at 25 ms each, about 5 s, idling the main looper each round so
        // the adapter set from the request's result can land.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(25); // the places request of the screen's start
            ShadowLooper.idleMainLooper();
        }
        server.stop();
        System.clearProperty("guide.server");
        // A 1080 by 5000 pixel layout gives every row a view holder; without it
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        assertEquals(3, list.getAdapter().getItemCount());

        PartnerHistoryHolder header = (PartnerHistoryHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(screen.getString(R.string.coop_partners_history_header), header.pleaseSelectText.getText().toString());
        PartnerHistoryHolder newest = (PartnerHistoryHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Beach Inn", newest.partnerTitle.getText().toString());
        // The second text line shows the partner's time stamp formatted as a dotted date, not a
        // country and city.
        assertEquals("07.11.1972", newest.countryAndCityTitles.getText().toString());
        assertEquals(View.VISIBLE, newest.removePartnerButton.getVisibility());
        assertEquals(View.GONE, newest.deleteOfflineButton.getVisibility());
        PartnerHistoryHolder loaded = (PartnerHistoryHolder) list.findViewHolderForAdapterPosition(2);
        assertEquals("Alpine Hotel", loaded.partnerTitle.getText().toString());
        assertEquals(View.VISIBLE, loaded.deleteOfflineButton.getVisibility());
        assertEquals(View.GONE, loaded.removePartnerButton.getVisibility());

        newest.removePartnerButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        assertEquals(screen.getString(R.string.remove_from_history_confirm), text.getText().toString());

        // Filters the partners by the text "ALP" and checks the size of the resulting
        // partnersList.
        screen.loadPartners("ALP");
        assertEquals(2, screen.partnersList.size());
    }
}
