/*
 * Tests the questions screen in four ways: a node's questions listed with the answers saved on
 * this device, answers and skips reaching the local guide server for a registered device, a
 * one-try quiz closing after a wrong answer, and a prize page summing quiz results. Most tests
 * load a city from the server, register a device and store its token. They then open a node's
 * information page and tap its check-yourself card to reach the questions screen, replaying the
 * started intent. AppData is process-wide, so the @After hook nulls its container and destination
 * fields and clears the hotel id, which keeps one test's city from leaking into the next.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.prefs.AppPreferences;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.questions.QuestionsHelper;
import com.cyrotia.audioguide.data.sqllite.DestinationDAO;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.hotel.Question;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.GuideState;
import com.cyrotia.audioguide.ui.activities.hotels.CityFromServer;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoInformationActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionsActivityTest {
    /**
     * The rule runs the local guide server around each test, so the city and device calls below
     * have a server to reach.
     */
    @Rule
    public final HotelServer server = HotelServer.plain();

    @After
    public void forgetTheCity() throws Exception { // AppData is process-wide
        for (String name : new String[] {"container", "destination"}) {
            // The fields are set by name through reflection; if a name does not match a field,
            // NoSuchFieldException fails the test.
            java.lang.reflect.Field field = AppData.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(AppData.getInstance(), null);
        }
        AppPreferences.sInstance.setHotelId(null);
    }

    private static Question question(String id, String text) {
        // The empty mutable answer list is there so code that reads or adds answers does not meet
        // a null list.
        Question q = new Question();
        q.setId(id);
        q.setText(text);
        q.setAnswers(new ArrayList<>());
        return q;
    }

    @Test
    public void listsTheNodeQuestionsWithTheAnswersGivenOnThisDevice() {
        Node node = new Node();
        node.setId("n1");
        node.setName("Wine tasting");
        // The Question objects put here are the ones read back below, so the screen's merge of
        // saved answers shows up on them.
        node.setUserProfile(new ArrayList<>(Arrays.asList(question("q1", "Red or white?"), question("q2", "How many guests?"))));
        JsonDoc doc = new JsonDoc("1");
        doc.nodes.put("n1", node);
        // Only the destination DAO slot is filled, over a doc holding node n1; every other
        // container slot stays null.
        AppData.getInstance().setDestinationAndSetFields(new AppDataContainer(new DestinationDAO(doc), null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        Question answered = question("q2", "How many guests?");
        answered.setSelectedAnswerIds(Arrays.asList("a3"));
        // The answer "a3" to q2 is saved on this device under node n1, and the screen must merge
        // it into the node's question.
        QuestionsHelper.addQuestionForNode(answered, "n1");
        AppData.getInstance().setNormalStart();

        // as the information page opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionsActivity.class).putExtra("nodeIdWithQuestions", "n1");
        QuestionsActivity screen = Robolectric.buildActivity(QuestionsActivity.class, intent).setup().get();
        assertEquals("Wine tasting", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(2, screen.adapter.getItemCount());
        // q1 has no saved answer and stays empty, while q2 picks up "a3" from the device's store.
        List<Question> shown = node.getUserProfile();
        assertEquals(0, shown.get(0).getSelectedAnswerIds().size());
        assertEquals(Arrays.asList("a3"), shown.get(1).getSelectedAnswerIds());

    }

    /**
     * Measuring and laying out the list at 1080 by 1920 makes it create its row views, which
     * findViewWithTag needs to find answer rows.
     */
    private static QuestionsActivity open(Intent intent) {
        QuestionsActivity screen = Robolectric.buildActivity(QuestionsActivity.class, intent).setup().get();
        screen.questionsList.measure(1080, 1920);
        screen.questionsList.layout(0, 0, 1080, 1920);
        return screen;
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), until the server records any answers for the
     * user, then returns the entry under the current hotel id. String.valueOf turns a missing
     * entry into "null", so the assertion fails with a readable value.
     */
    private static String sentFor(GuideState.User user) throws InterruptedException {
        for (int i = 0; i < 100 && user.answers.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return String.valueOf(user.answers.get(String.valueOf(AppPreferences.sInstance.getHotelId())));
    }

    private static final String QUIZ = "60b4e2a10c0ab5449a66b105"; // the hotel's INFO node with one question

    /** The hotel from the stand-in server, this device registered there. */
    private GuideState.User atTheHotel() throws Exception {
        // Loads the city for this id from the app's server, registers device "d7" and stores its
        // token, so the screen's uploads are recorded for the returned user.
        CityFromServer.loadFromTheAppsServer("60b4e2a10c0ab5449a667101");
        GuideState.User user = server.state().registerDevice("d7");
        HotelInfoPreferences.storeToken(user.token);
        return user;
    }

    private static final String ONE_TRY = "60b4e2a10c0ab5449a66b10a"; // the hotel's quiz that takes one answer only

    private static QuestionsActivity quiz() {
        return quiz(QUIZ);
    }

    /** The quiz's page (as the hotel page's tile opens it), its check-yourself card tapped. */
    private static QuestionsActivity quiz(String id) {
        // Opens the information page first, as the hotel page's tile does, then replays the intent
        // its card starts.
        HotelInfoInformationActivity page = page(id);
        page.findViewById(R.id.check_yourself_CV).performClick();
        return open(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void savedAnswersReachTheServerAndAreKnownAsAnsweredOnReopen() throws Exception {
        GuideState.User user = atTheHotel();
        QuestionsActivity screen = quiz();
        // Answer rows are found by answer id as their tag.
        screen.questionsList.findViewWithTag("a1").performClick();
        screen.findViewById(R.id.save_CV).performClick();
        assertTrue(screen.isFinishing());
        // The server holds a map from the quiz node id to the list of answered questions: here q1
        // with ["a1"].
        assertEquals("{" + QUIZ + "=[{\"id\":\"q1\",\"selectedAnswerIds\":[\"a1\"]}]}", sentFor(user));

        screen = quiz();
        // On reopen the header reads questions_closed and the save button is gone, so the quiz
        // cannot be answered twice.
        assertEquals(screen.getString(R.string.questions_closed), screen.headerMessage.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.save_CV).getVisibility());
    }

    private static HotelInfoInformationActivity page(String id) {
        return Robolectric.buildActivity(HotelInfoInformationActivity.class, new Intent().putExtra("nodeId", id)).setup().get();
    }

    @Test
    public void aWrongAnswerToAOneTryQuizIsFinalAndShowsAsSavedOnReopen() throws Exception {
        atTheHotel();
        QuestionsActivity screen = quiz(ONE_TRY);
        screen.questionsList.findViewWithTag("a6").performClick(); // the wrong answer
        screen.findViewById(R.id.save_CV).performClick();
        // The device's answered map marks the one-try quiz with a value starting
        // "passed_with_fail:" once the wrong answer is saved.
        assertTrue(QuestionsHelper.getAnswered().get(ONE_TRY).startsWith("passed_with_fail:"));

        screen = quiz(ONE_TRY);
        assertEquals(screen.getString(R.string.questions_answered), screen.headerMessage.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.save_CV).getVisibility());
        // Both save and skip are hidden, so nothing more can be sent for this quiz.
        assertEquals(View.GONE, screen.findViewById(R.id.skip_CV).getVisibility());
    }

    @Test
    public void thePrizePageShowsTheResultsOfTheQuizzesItNames() throws Exception {
        atTheHotel();
        QuestionsActivity screen = quiz();
        screen.questionsList.findViewWithTag("a1").performClick(); // right
        screen.findViewById(R.id.save_CV).performClick();
        screen = quiz(ONE_TRY);
        screen.questionsList.findViewWithTag("a6").performClick(); // wrong
        screen.findViewById(R.id.save_CV).performClick();

        // The prize page is an information page opened by its node id, like the quizzes.
        HotelInfoInformationActivity prize = page("60b4e2a10c0ab5449a66b10b");
        // each quiz's result; one right of the two needed gives no prize (it would head the page)
        assertEquals("Lake quiz\n\nPage passed ok\nCorrect\n\nTown quiz\n\nNot correct", prize.contentTextView.getText().toString().trim());
    }

    @Test
    public void skipReachesTheServer() throws Exception {
        GuideState.User user = atTheHotel();
        quiz().findViewById(R.id.skip_CV).performClick();
        // A skip is sent as q1 with the answer id "-1".
        assertEquals("{" + QUIZ + "=[{\"id\":\"q1\",\"selectedAnswerIds\":[\"-1\"]}]}", sentFor(user));
    }
}
