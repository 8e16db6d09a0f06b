/*
 * Tests the multi-city load screen, which is opened either with a cityId extra to load and enter a
 * city, or with a newLang extra to change the app's language. The screen does its work in the
 * background and finishes itself. Tests therefore poll isFinishing while idling the main looper,
 * then read the results from AppPreferences, HotelInfoPreferences, AppData and the next started
 * Intent. The cases cover a device without an account, a start after the first run entered the
 * app's own partner, an answer without a destination language, and language changes.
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

import android.content.Intent;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.NotificationActivity;
import com.cyrotia.model.Notification;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoStartPageLoadMultiCityActivityTest {
    @Rule
    public final HotelServer server = HotelServer.atAppStart();

    /** As HotelInfoStartPageLoadPartnerActivity's "load the city" link opens it for the city picked in the list. */
    private static Intent pick() {
        // The city id is the one that the checks below expect stored as Lakeside.
        return new Intent(RuntimeEnvironment.getApplication(), HotelInfoStartPageLoadMultiCityActivity.class)
                .putExtra("cityId", "600f1d4b0c0ab3a3829ad001");
    }

    @Test
    public void loadsThePickedCityAndOpensItsEntry() throws Exception {
        // on a device with no account yet
        HotelInfoStartPageLoadMultiCityActivity activity =
                Robolectric.buildActivity(HotelInfoStartPageLoadMultiCityActivity.class, pick()).setup().get();
        // Polls up to 400 times every 25 ms, about ten seconds, until the screen finishes itself,
        // idling the main looper so background results are delivered.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // the device was registered, the city confirmed and stored, and the city's entry screen opened
        assertFalse(HotelInfoPreferences.getToken().isEmpty());
        assertEquals("600f1d4b0c0ab3a3829ad001", AppPreferences.sInstance.getDestinationId());
        assertEquals("Lakeside", AppPreferences.sInstance.getRealDestinationName());
        assertTrue(AppPreferences.sInstance.getStringMap("citiesData").get("600f1d4b0c0ab3a3829ad001").startsWith("Lakeside@@"));
        // The entry screen's start is read from the application's shadow, not the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HotelInfoHotelAndCityEnterActivity.class.getName(), next.getComponent().getClassName());
        // The entry screen is asked to fetch the city's full content on start.
        assertTrue(next.getBooleanExtra("startGetFullCouchJson", false));
    }

    @Test
    public void afterTheFirstRunEnteredTheAppsOwnPartnerThePickedCityLoads() throws Exception {
        // the first run enters the app's own multi-city partner: its enter screen is in multi-city mode
        assertTrue(((HotelInfoHotelAndCityEnterActivity) open(next(start(new Intent())))).multiCityMode);
        contentLoaded();
        // Builds the load screen for the picked city, opens the screen it starts, then waits for
        // that city's content.
        open(next(Robolectric.buildActivity(HotelInfoStartPageLoadMultiCityActivity.class, pick()).setup().get()));
        contentLoaded();
        AppDataContainer city = AppData.getInstance().getContainer();
        // the city's page, its POIs and its routes, with the own partner
        assertEquals("Old town", city.destinationDAO.getNodeById("600f1d4b0c0ab3a3829ac001").getName());
        assertEquals("Chapel bridge", city.destinationDAO.getPoiById("600f1d4b0c0ab3a3829ae001").getName());
        // The loaded city has two routes in the server data.
        assertEquals(2, city.destinationDAO.getRoutes().size());
        assertEquals("My guide", city.hotelInfoDoc.name);
        // a notification that arrives now opens (it no longer waits for missing content)
        Notification pushed = new Notification();
        pushed.setId("61a0c7f20c0ab5449a66f001");
        pushed.setViewType(Notification.PUSH_VIEW_TYPE.DEFAULT);
        FirebaseService.handleHotelNotification(pushed); // as a push message arrives
        NotificationActivity pending = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The pending notification screen starts the next screen for a result and passes the
        // pushed id as push_id.
        assertEquals("61a0c7f20c0ab5449a66f001", shadowOf(pending).getNextStartedActivityForResult().intent.getStringExtra("push_id"));
    }

    @Test
    public void aCityAnsweredWithoutItsLanguageIsEntered() {
        HotelInfoStartPageLoadMultiCityActivity activity =
                Robolectric.buildActivity(HotelInfoStartPageLoadMultiCityActivity.class, pick()).setup().get();
        QRResponseDataHolder city = new QRResponseDataHolder(); // the server's answer names no destination language
        city.setDestinationId("600f1d4b0c0ab3a3829ad001");
        city.setDestinationName("Lakeside");
        // Hands a "G_C" answer straight to onPostExecute, skipping the network request.
        activity.onPostExecute(new ResponseHolder<>(city), "G_C");
        assertTrue(AppPreferences.sInstance.getStringMap("citiesData").get("600f1d4b0c0ab3a3829ad001").startsWith("Lakeside@@en@@"));
        // Storing the city also finishes the screen.
        assertTrue(activity.isFinishing());
    }

    /** Opened to change the app's language to German; true once it applied it and closed. */
    private static boolean languageChanged() throws Exception {
        // Only the newLang extra is given, with no city id.
        HotelInfoStartPageLoadMultiCityActivity activity = Robolectric.buildActivity(HotelInfoStartPageLoadMultiCityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotelInfoStartPageLoadMultiCityActivity.class).putExtra("newLang", "de")).setup().get();
        // Same polling as above, with a limit of 200 rounds, about five seconds.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Both must hold: the screen closed and the current language is now "de".
        return activity.isFinishing() && "de".equals(AppPreferences.sInstance.getCurrentLanguage());
    }

    @Test
    public void aLanguageChangeIsAppliedWhenTheAnswerLacksTheHotelLanguageOrThePartnerEntryIsGone() throws Exception {
        Path data = HotelServer.dataCopy(); // the Lakeview's answer names no hotel language
        Path hotels = data.resolve("hotels.json");
        // The match includes the following hotelDestinationId text, so only the entry whose
        // destination id starts this way loses its hotelLanguage.
        Files.write(hotels, new String(Files.readAllBytes(hotels), UTF_8).replace("\"hotelLanguage\": \"en\", \"hotelDestinationId\": \"600f", "\"hotelDestinationId\": \"600f").getBytes(UTF_8));
        GuideServer copy = new GuideServer(data);
        System.setProperty("guide.server", "http://127.0.0.1:" + copy.start(0));
        // Stores a token that is registered on the copy's state, so the copy knows this device.
        HotelInfoPreferences.storeToken(copy.state().registerDevice("d1").token);
        AppPreferences.sInstance.setHotelId("60b4e2a10c0ab5449a667101");
        HashMap<String, String> partners = new HashMap<>();
        // A stored partner entry for the current hotel, as "@@"-joined fields in the form the app
        // reads.
        partners.put("60b4e2a10c0ab5449a667101", "Hotel Lakeview@@en@@0123456789@@image.png@@1@@600f1d4b0c0ab3a3829ad001@@en@@GRID@@null");
        AppPreferences.sInstance.putStringMap("partnersData", partners);
        // First case: the answer lacks the hotel language, but the partner entry is present.
        assertTrue(languageChanged());
        AppPreferences.sInstance.putStringMap("partnersData", new HashMap<>()); // the user took it off the partners list
        // Second case: the partner entry is gone from partnersData.
        assertTrue(languageChanged());
        AppPreferences.sInstance.setHotelId("65bd131c0c0ab5449a6674f4"); // and for one whose language changes ("de" to "en")
        AppPreferences.sInstance.setHotelLanguage("de");
        assertTrue(languageChanged());
        // Stops the copy started in this test.
        copy.stop();
    }
}
