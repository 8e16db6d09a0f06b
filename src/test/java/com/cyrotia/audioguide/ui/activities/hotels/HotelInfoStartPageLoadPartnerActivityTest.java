/*
 * Drives the partner-loading screen against the test server that the rule starts before each test.
 * One test waits for the screen's city list, picks the city, tries a search that is too short and
 * then follows the link to load the whole city. The other test enters a partner through a web link
 * at the app's first start and checks the context values stored for it.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;

import com.vontobelcoaching.guide.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoStartPageLoadPartnerActivityTest {
    /**
     * atAppStart marks the normal app start, starts the server and sets the guide.server property
     * before each test; afterwards the server stops and the property is cleared.
     */
    @Rule
    public final HotelServer server = HotelServer.atAppStart();

    @Test
    public void pickACityThenSearchItsPartnersOrLoadTheCity() throws Exception {
        // as HotelInfoStartPageActivity opens it
        Intent intent = new Intent().putExtra("heightOfWelcomeLL", 600);
        HotelInfoStartPageLoadPartnerActivity screen = Robolectric.buildActivity(HotelInfoStartPageLoadPartnerActivity.class, intent).setup().get();
        RecyclerView cities = screen.cityRecyclerView;
        // Polls up to 200 times, 25 ms apart (about five seconds), running the main looper each
        // time, until the list has an adapter; if none appears, the assertion below fails on a
        // null adapter.
        for (int i = 0; i < 200 && cities.getAdapter() == null; i++) {
            Thread.sleep(25); // the places request of the screen's start
            ShadowLooper.idleMainLooper();
        }
        // Measuring and laying out on a tall frame makes the list bind its rows, so the view
        // holder lookups below find them instead of null.
        cities.measure(0, 0);
        cities.layout(0, 0, 1080, 5000);
        assertEquals(2, cities.getAdapter().getItemCount()); // the header and the one public city
        View city = cities.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Lakeside", ((TextView) city.findViewById(R.id.cityTitle)).getText().toString());

        // Picking the city hides the list and shows the partner search form, whose link text names
        // the city.
        city.findViewById(R.id.cell).performClick();
        assertEquals(View.GONE, cities.getVisibility());
        assertEquals(View.VISIBLE, screen.searchFormLayout.getVisibility());
        assertEquals(screen.getString(R.string.download_no_partner, "Lakeside"), screen.linkLoadCityText.getText().toString());

        // A three-letter search is refused with a toast instead of being run.
        screen.partnerNameEditText.setText("Lak");
        screen.searchGlassImage.performClick();
        assertEquals(screen.getString(R.string.word_too_small), ShadowToast.getTextOfLatestToast());

        screen.linkLoadCityText.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotelInfoStartPageLoadMultiCityActivity.class.getName(), next.getComponent().getClassName());
        // The city picked above is handed on by its id.
        assertEquals("600f1d4b0c0ab3a3829ad001", next.getStringExtra("cityId"));
    }

    @Test
    public void theContextValuesOfAPartnerEnteredByLinkAreKept() throws Exception {
        // the app's first start is by the partner's link: its start screen registers this device
        Activity search = HotelServer.open(HotelServer.next(HotelServer.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://guide.example/p_600f1d4b0c0ab3a3829ad001/60b4e2a10c0ab5449a667101")))));
        // Each next call runs the looper until a screen is started, and open builds that screen
        // from its intent; next gives null if no screen starts within its 300 rounds, and open
        // then fails.
        HotelServer.next(HotelServer.open(HotelServer.next(search))); // the link enters the partner; its values are asked for as its content loads
        // Waits up to 600 rounds of 100 ms for the partner id with _cv appended to appear as a key
        // in the partnersInAlterMode map.
        HotelServer.until(() -> AppPreferences.sInstance.getStringMap("partnersInAlterMode").containsKey("60b4e2a10c0ab5449a667101_cv"));
        // The values are kept as one string of name:value pairs joined by @@.
        assertEquals("breakfast:07:00-10:30@@checkout:11:00@@spaOpen:true@@wifi:Lakeview-Guest",
                AppPreferences.sInstance.getStringMap("partnersInAlterMode").get("60b4e2a10c0ab5449a667101_cv"));
    }
}
