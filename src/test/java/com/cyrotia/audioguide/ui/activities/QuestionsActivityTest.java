package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionsActivityTest {
    @After
    public void forgetTheCity() throws Exception { // AppData is process-wide
        for (String name : new String[] {"container", "destination"}) {
            java.lang.reflect.Field field = AppData.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(AppData.getInstance(), null);
        }
    }

    private static Question question(String id, String text) {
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
        node.setUserProfile(new ArrayList<>(Arrays.asList(question("q1", "Red or white?"), question("q2", "How many guests?"))));
        JsonDoc doc = new JsonDoc("1");
        doc.nodes.put("n1", node);
        AppData.getInstance().setDestinationAndSetFields(new AppDataContainer(new DestinationDAO(doc), null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        Question answered = question("q2", "How many guests?");
        answered.setSelectedAnswerIds(Arrays.asList("a3"));
        QuestionsHelper.addQuestionForNode(answered, "n1");
        AppData.getInstance().setNormalStart();

        // as the information page opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionsActivity.class).putExtra("nodeIdWithQuestions", "n1");
        QuestionsActivity screen = Robolectric.buildActivity(QuestionsActivity.class, intent).setup().get();
        assertEquals("Wine tasting", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(2, screen.adapter.getItemCount());
        List<Question> shown = node.getUserProfile();
        assertEquals(0, shown.get(0).getSelectedAnswerIds().size());
        assertEquals(Arrays.asList("a3"), shown.get(1).getSelectedAnswerIds());

    }
}
