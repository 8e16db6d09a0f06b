package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.hotel.QuestionItem;
import com.vontobelcoaching.guide.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoQuestionnaireActivityTest {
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

    @Test
    public void guestRatesTheHotelAndFindsTheAnswersAgain() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        AppPreferences.sInstance.setHotelId("hotel-1");
        Node feedback = new Node();
        feedback.setId("feedback");
        feedback.setType("FEEDBACK");
        feedback.setQuestionItems(Arrays.asList(question("q1", "rating", "Breakfast"),
                question("q2", "rating", "Room"), question("q3", "text", "Anything else?")));
        JsonDoc hotel = new JsonDoc("1");
        hotel.nodes.put("feedback", feedback);
        AppData.getInstance().setContainer(new AppDataContainer(null, new HotelDAO(hotel), null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));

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
}
