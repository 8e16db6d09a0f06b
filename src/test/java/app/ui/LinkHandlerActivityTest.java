/*
 * Exercises link and service handling on a ManageData screen built by Robolectric. openUrl sends
 * an address either to the in-app WebActivity or to an ACTION_VIEW intent for the browser, and
 * openService starts a service screen, skips a repeat, or shows a toast. Each assertion takes the
 * next started intent from the activity's shadow, so intents are checked in the order they were
 * started. AppData is a singleton, so a container set in one step and the last opened service
 * recorded by openService carry over to later steps.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.ManageData;
import com.cyrotia.audioguide.ui.activities.WebActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.mtg.model.json.DestinationInfoDoc;
import com.vontobelcoaching.guide.R;

import app.prefs.AppPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Links and service shortcuts, as every screen of the app (here ManageData) handles them. */
@RunWith(RobolectricTestRunner.class)
public class LinkHandlerActivityTest {
    /**
     * Sets AppData to its normal start before the activity is created and taken through setup(),
     * so every test starts its screen the same way.
     */
    private ManageData open() {
        AppData.getInstance().setNormalStart();
        return Robolectric.buildActivity(ManageData.class).setup().get();
    }

    @Test
    public void checkedSitesOpenInsideOtherLinksInTheBrowser() {
        DestinationInfoDoc info = new DestinationInfoDoc();
        // The mixed case here against the lower-case address below shows that checked sites are
        // matched without regard to case.
        info.checkedWebSites = Arrays.asList("Guide-App.example");
        // Only the fifth constructor argument, the destination info with the checked sites, is
        // filled; all the others are null.
        AppData.getInstance().setContainer(new AppDataContainer(null, null, null, null, info, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        ManageData screen = open();
        screen.openUrl("guide-app.example/tips");
        Intent inside = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), inside.getComponent().getClassName());
        assertEquals("http://guide-app.example/tips", inside.getStringExtra("key_url"));

        screen.openUrl("https://portal.example");
        Intent outside = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        // An unchecked site goes to the browser, and the expected data string shows from=mpg added
        // after a "?".
        assertEquals("https://portal.example?from=mpg", outside.getDataString());

        // This host is not in checkedWebSites and still opens inside, so it is handled apart from
        // the checked list.
        screen.openUrl("https://personal-guide.example/me");
        assertEquals(WebActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceShortcutsOpenTheirScreenOnce() {
        ManageData screen = open();
        // A true result means openService handled the name: travellog starts
        // HotelInfoPOIGridActivity and is recorded in AppData as the last opened service.
        assertTrue(screen.openService(screen, "travellog"));
        assertEquals(HotelInfoPOIGridActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("travellog", AppData.getInstance().getLastOpenedService());

        // the screen that already shows the service only closes the services list
        screen.lastOpenedService = "travellog";
        assertTrue(screen.openService(screen, "travellog"));
        // A null here means no second screen was started for the repeated service.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // places near by need a city
        screen.openService(screen, "nearatm");
        assertEquals(screen.getString(R.string.select_city), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void onTheStartPageANodeLinkOfTheCityIsNoShortcutSoItsNodeOpens() {
        AppData.getInstance().setNormalStart();
        // The destination id set here is the city of the start page, and the id passed to
        // openService just below differs from it.
        AppPreferences.sInstance.setDestinationId("600f1d4b0c0ab3a3829ad001");
        HotelInfoStartPageActivity start = Robolectric.buildActivity(HotelInfoStartPageActivity.class).get();
        // A false result tells the caller that the name is no service shortcut, so the node with
        // that id is opened instead.
        assertFalse(start.openService(start, "600f1d4b0c0ab3a3829ad002"));
        assertTrue(start.openService(start, "nearatm"));
        assertEquals(start.getString(R.string.select_city), ShadowToast.getTextOfLatestToast());
    }
}
