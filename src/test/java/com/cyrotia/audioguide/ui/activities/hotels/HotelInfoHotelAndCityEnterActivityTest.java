/*
 * Runs the app's first start end to end against the test server. A partner link opens the start
 * screen, which registers the device and leads through a search screen to the hotel and city
 * screen. Stay feedback is rated and submitted there, and then the city is loaded for offline use
 * until the percent text reads 100. Finally the feedback is found among the user's objects on the
 * server. Afterwards the data update is stopped and the hotel forgotten, so later tests start
 * without them.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.cyrotia.audioguide.HostDownloads;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.ui.activities.VitalPermissionActivity;
import com.google.gson.JsonObject;
import com.vontobelcoaching.guide.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.GuideState;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoHotelAndCityEnterActivityTest {
    @Rule
    public final HotelServer server = HotelServer.atAppStart();

    @After
    public void forget() throws Exception {
        // The offline load leaves the app data update running, so it is stopped here before the
        // questionnaire test's cleanup drops the entered hotel.
        AppData.getInstance().stopAppDataUpdate();
        new HotelInfoQuestionnaireActivityTest().forgetHotel();
    }

    /** The user's stay feedback on the server, or null. */
    private JsonObject votes() {
        // An unknown token gives no user, so an empty list is searched and null is returned; this
        // lets the polling loop keep waiting instead of failing.
        GuideState.User user = server.state().user(HotelInfoPreferences.getToken());
        for (JsonObject o : user == null ? java.util.Collections.<JsonObject>emptyList() : user.objects.values()) {
            // Each stored object is JSON with a type field, and the first one of type UserVotes is
            // the feedback.
            if ("UserVotes".equals(o.get("type").getAsString())) return o;
        }
        return null;
    }

    @Test
    public void cityLoadedForOfflineUseReachesAHundredAndTheStayFeedbackGivenAfterEnteringByLinkIsSent() throws Exception {
        VitalPermissionActivity.initApplication(); // the app's start
        // the app's first start is by the partner's link: its start screen registers this device and enters the partner
        Activity search = HotelServer.open(HotelServer.next(HotelServer.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://guide.example/p_600f1d4b0c0ab3a3829ad001/60b4e2a10c0ab5449a667101")))));
        HotelInfoHotelAndCityEnterActivity enter = (HotelInfoHotelAndCityEnterActivity) HotelServer.open(HotelServer.next(search));
        HotelServer.contentLoaded();
        HotelInfoQuestionnaireActivity feedback = HotelInfoQuestionnaireActivityTest.open();
        // Row 1, button 3 is the fourth star of the second question, which the server later
        // reports as q2 with rate 4.
        feedback.starButtons[1][3].performClick();
        HotelInfoQuestionnaireActivityTest.submit(feedback).performClick();

        enter.findViewById(R.id.cityOfflineLL).performClick(); // Load offline
        // The offline load first asks for a permission; Robolectric shows no dialog, so the
        // recorded request is answered with a grant directly.
        ShadowActivity.PermissionsRequest asked = shadowOf(enter).getLastRequestedPermission();
        enter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TextView yes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negativeButton); // the dialog's first button
        assertEquals(enter.getString(R.string.text_yes), yes.getText().toString());
        yes.performClick();
        TextView percent = enter.loadedPercentText;
        // Each pass runs the host's queued downloads, sleeps 100 ms for background threads and
        // drains the main looper; 400 passes cap the wait at roughly 40 seconds of sleeping.
        for (int i = 0; i < 400 && !percent.getText().toString().contains("100"); i++) {
            HostDownloads.run(); // the host's download manager
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // The expected text is the loaded_percent format filled with "100", followed by a percent
        // sign.
        assertEquals(String.format(enter.getString(R.string.loaded_percent), "100") + "%", percent.getText().toString());
        assertTrue(AppData.getInstance().getAppDataUpdate());
        // The feedback upload is asynchronous, so the server is polled up to 200 times before the
        // rate is read.
        for (int i = 0; i < 200 && votes() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(4, votes().getAsJsonObject("userVotes").getAsJsonObject("votes").getAsJsonObject("q2").get("rate").getAsInt());
    }
}
