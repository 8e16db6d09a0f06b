/*
 * Tests the hotel questionnaire with the HotelServer rule. open reaches it as a guest would,
 * through the services page's "Your stay" tile, and submit finds its button. The first test checks
 * that an empty form is refused and that answers are kept on the device for the next visit. The
 * second test registers, records a location through JournalTracker, answers, then logs in and
 * waits until the server holds both a UserVotes and a Journal object. After each test, forgetHotel
 * resets the loaded city, the hotel id and the answers database.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.CommentDB;
import com.cyrotia.audioguide.services.JournalTracker;
import com.cyrotia.audioguide.ui.activities.MapCity;
import com.vontobelcoaching.guide.R;

import java.util.TimerTask;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.actions.ActionHandler;
import app.prefs.AppPreferences;

import server.GuideState;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoQuestionnaireActivityTest {
    @Rule
    public final HotelServer server = HotelServer.atAppStart();

    @After
    public void forgetHotel() throws Exception {
        // Drops the loaded city and hotel so the next test loads its own.
        CityFromServer.forget();
        AppPreferences.sInstance.setHotelId(null);
        // the answers kept on the device (its path fixed once a process) outlive the test's app: the next test starts with none
        java.lang.reflect.Field file = CommentDB.class.getDeclaredField("DATABASE_FULL_NAME");
        file.setAccessible(true);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase((String) file.get(null), null, SQLiteDatabase.OPEN_READWRITE)) {
            // Items are deleted before headers, and both tables end empty.
            db.delete("estimationitem", null, null);
            db.delete("estimationheader", null, null);
        }
    }

    /** The hotel's page (as its enter screen's services button opens it), its feedback tile tapped. */
    static HotelInfoQuestionnaireActivity open() throws Exception {
        HotelInfoServicesActivity page = Robolectric.buildActivity(HotelInfoServicesActivity.class).setup().get();
        // tapTile returns the intent the tile started, and the questionnaire is then built from
        // that intent.
        Intent next = HotelServer.tapTile(page, "Your stay");
        assertEquals(HotelInfoQuestionnaireActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HotelInfoQuestionnaireActivity.class, next).setup().get();
    }

    /** The submit button: the card the screen adds last. */
    static View submit(HotelInfoQuestionnaireActivity screen) {
        ViewGroup form = screen.findViewById(R.id.hotelQuestionnaireLL);
        // The form's last child is the submit card, and that card's first child is the button.
        return ((ViewGroup) form.getChildAt(form.getChildCount() - 1)).getChildAt(0);
    }

    @Test
    public void guestRatesTheHotelAndFindsTheAnswersAgain() throws Exception {
        CityFromServer.loadFromTheAppsServer("60b4e2a10c0ab5449a667101"); // the hotel's FEEDBACK node asks two ratings and one text

        HotelInfoQuestionnaireActivity screen = open();
        submit(screen).performClick();
        // With nothing answered, the screen refuses with a toast and stays open.
        assertEquals(screen.getString(R.string.hotel_questions_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Row 1 is the second rating question and index 3 its fourth star, giving a rating of 4.
        screen.starButtons[1][3].performClick(); // four stars for the room
        assertEquals(4, screen.ratings[1]);
        screen.commentFields[0].setText("Quiet");
        submit(screen).performClick();
        assertEquals(screen.getString(R.string.hotel_questions_thanks), ShadowToast.getTextOfLatestToast());

        // A new screen reads the kept answers: the first rating stays 0 because it was never set,
        // the second is 4 and the comment is Quiet.
        screen = open();
        assertEquals(0, screen.ratings[0]);
        assertEquals(4, screen.ratings[1]);
        assertEquals("Quiet", screen.commentFields[0].getText().toString());
    }

    /** The login screen's form, as its register or log-in choice shows it, with the terms accepted. */
    private static HotelInfoLoginActivity loginForm(boolean register, String password) {
        HotelInfoLoginActivity login = Robolectric.buildActivity(HotelInfoLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.HotelInfoTermsCheckBox)).setChecked(true);
        login.findViewById(register ? R.id.tgButtonLLRegister : R.id.tgButtonLLLogin).performClick();
        login.emailEdit.setText("anna@mail.example");
        login.passwordEdit.setText(password);
        return login;
    }

    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        // One idle before the first check runs work already posted, so a condition that is met at
        // once ends without a sleep.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The user's data object of the type on the server, or null. */
    private JsonObject stored(String type) {
        GuideState.User user = server.state().user(HotelInfoPreferences.getToken());
        // A missing user gives an empty list and so a null result; otherwise the first object
        // whose type field matches is returned.
        for (JsonObject o : user == null ? java.util.Collections.<JsonObject>emptyList() : user.objects.values()) {
            if (type.equals(o.get("type").getAsString())) return o;
        }
        return null;
    }

    @Test
    public void answersAndTheDaysTrackReachTheServerWhenTheUserLogsIn() throws Exception {
        CityFromServer.loadFromTheAppsServer("60b4e2a10c0ab5449a667101");
        HotelInfoLoginActivity register = loginForm(true, "secret");
        register.firstNameEdit.setText("Anna");
        register.findViewById(R.id.hotelInfoRegisterConfirmButton).performClick();
        // Registration is done once the login screen finishes.
        await(register::isFinishing);

        // the travel log records where the user is
        shadowOf(AGApplication.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapCity.userAt(47.37, 8.54); // a location fix
        Robolectric.buildService(JournalTracker.class).create(); // as the app starts it once a screen shows
        ((TimerTask) ActionHandler.getInstance().timerTask).run(); // the tracker's timer fires
        // The answers are given after registration and before the log-in below.
        HotelInfoQuestionnaireActivity screen = open();
        screen.starButtons[1][3].performClick();
        screen.commentFields[0].setText("Quiet");
        submit(screen).performClick();

        HotelInfoLoginActivity login = loginForm(false, "secret");
        login.findViewById(R.id.hotelInfoLoginButton).performClick();
        // Both objects appear on the server only after the log-in, so the wait covers both
        // uploads.
        await(() -> stored("UserVotes") != null && stored("Journal") != null);

        JsonObject votes = stored("UserVotes").getAsJsonObject("userVotes").getAsJsonObject("votes");
        // The second rating question, row 1 on screen, is q2. The first comment field answers the
        // third question, q3.
        assertEquals(4, votes.getAsJsonObject("q2").get("rate").getAsInt());
        assertEquals("Quiet", votes.getAsJsonObject("q3").get("text").getAsString());
        JsonObject journal = stored("Journal").getAsJsonObject("journal");
        assertEquals("600f1d4b0c0ab3a3829ad001", journal.get("destinationId").getAsString());
        // The first tracker holds the location fix given above, compared within 1e-9.
        assertEquals(47.37, journal.getAsJsonArray("trackersList").get(0).getAsJsonObject().get("lat").getAsDouble(), 1e-9);
    }
}
