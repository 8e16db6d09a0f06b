package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.services.JournalTracker;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.hotel.QuestionItem;
import com.vontobelcoaching.guide.R;

import java.util.Arrays;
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
import environment.NetworkUtils;

import server.GuideState;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoQuestionnaireActivityTest {
    @Rule
    public final HotelServer server = HotelServer.atAppStart();

    @After
    public void forgetHotel() {
        AppData.getInstance().setContainer(null);
        AppPreferences.sInstance.setHotelId(null);
    }

    private static QuestionItem question(String id, String type, String title) {
        QuestionItem q = new QuestionItem();
        q.setId(id);
        q.setType(type);
        q.setTitle(title);
        return q;
    }

    private static HotelInfoQuestionnaireActivity open() {
        // as LinkHandlerActivity opens a FEEDBACK node
        Intent intent = new Intent().putExtra("nodeId", "feedback");
        return Robolectric.buildActivity(HotelInfoQuestionnaireActivity.class, intent).setup().get();
    }

    /** The submit button: the card the screen adds last. */
    private static View submit(HotelInfoQuestionnaireActivity screen) {
        ViewGroup form = screen.findViewById(R.id.hotelQuestionnaireLL);
        return ((ViewGroup) form.getChildAt(form.getChildCount() - 1)).getChildAt(0);
    }

    /** The hotel, whose FEEDBACK node asks two ratings and one text. */
    private static void hotelWithFeedback(String hotelId) {
        AppPreferences.sInstance.setHotelId(hotelId);
        Node feedback = new Node();
        feedback.setId("feedback");
        feedback.setType("FEEDBACK");
        feedback.setQuestionItems(Arrays.asList(question("q1", "rating", "Breakfast"),
                question("q2", "rating", "Room"), question("q3", "text", "Anything else?")));
        JsonDoc hotel = new JsonDoc("1");
        hotel.nodes.put("feedback", feedback);
        AppData.getInstance().setContainer(new AppDataContainer(null, new HotelDAO(hotel), null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
    }

    @Test
    public void guestRatesTheHotelAndFindsTheAnswersAgain() {
        hotelWithFeedback("hotel-1");

        HotelInfoQuestionnaireActivity screen = open();
        submit(screen).performClick();
        assertEquals(screen.getString(R.string.hotel_questions_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.starButtons[1][3].performClick(); // four stars for the room
        assertEquals(4, screen.ratings[1]);
        screen.commentFields[0].setText("Quiet");
        submit(screen).performClick();
        assertEquals(screen.getString(R.string.hotel_questions_thanks), ShadowToast.getTextOfLatestToast());

        screen = open();
        assertEquals(0, screen.ratings[0]);
        assertEquals(4, screen.ratings[1]);
        assertEquals("Quiet", screen.commentFields[0].getText().toString());
    }

    /** The login screen's form, as its register or log-in choice shows it, with the terms accepted. */
    private static HotelInfoLoginActivity loginForm(boolean register, String password) {
        HotelInfoLoginActivity login = Robolectric.buildActivity(HotelInfoLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.HotelInfoTermsCheckBox)).setChecked(true);
        if (register) login.choiceGuideRegister(null); else login.choiceGuideLogin(null);
        login.emailEdit.setText("anna@mail.example");
        login.passwordEdit.setText(password);
        return login;
    }

    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The user's data object of the type on the server, or null. */
    private JsonObject stored(String type) {
        GuideState.User user = server.state().user(HotelInfoPreferences.getToken());
        for (JsonObject o : user == null ? java.util.Collections.<JsonObject>emptyList() : user.objects.values()) {
            if (type.equals(o.get("type").getAsString())) return o;
        }
        return null;
    }

    @Test
    public void answersAndTheDaysTrackReachTheServerWhenTheUserLogsIn() throws Exception {
        AppPreferences.sInstance.setDestinationId("city-1");
        hotelWithFeedback("hotel-2"); // the answers on the device are another hotel's than the other test's
        HotelInfoLoginActivity register = loginForm(true, "secret");
        register.firstNameEdit.setText("Anna");
        register.onRegisterConfirmPressed(null);
        await(register::isFinishing);

        // the travel log records where the user is
        shadowOf(AGApplication.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NetworkUtils.instance.lastLocation = new LatLng(47.37, 8.54);
        Robolectric.buildService(JournalTracker.class).create();
        ((TimerTask) ActionHandler.getInstance().timerTask).run(); // the tracker's timer fires
        HotelInfoQuestionnaireActivity screen = open();
        screen.starButtons[1][3].performClick();
        screen.commentFields[0].setText("Quiet");
        submit(screen).performClick();

        HotelInfoLoginActivity login = loginForm(false, "secret");
        login.onLoginPressed(null);
        await(() -> stored("UserVotes") != null && stored("Journal") != null);

        JsonObject votes = stored("UserVotes").getAsJsonObject("userVotes").getAsJsonObject("votes");
        assertEquals(4, votes.getAsJsonObject("q2").get("rate").getAsInt());
        assertEquals("Quiet", votes.getAsJsonObject("q3").get("text").getAsString());
        JsonObject journal = stored("Journal").getAsJsonObject("journal");
        assertEquals("city-1", journal.get("destinationId").getAsString());
        assertEquals(47.37, journal.getAsJsonArray("trackersList").get(0).getAsJsonObject().get("lat").getAsDouble(), 1e-9);
    }
}
