package com.cyrotia.audioguide.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hotel.adapters.QuestionsAdapter;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.questions.QuestionsHelper;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.hotel.Question;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The questions of one node (intent extra "nodeIdWithQuestions"), answered in a list. A header
 * above the list says how the node's questions stand: skipped, answered, wait, wrong answer.
 */
public class QuestionsActivity extends AGActionBarActivity {
    public Node node;
    public RecyclerView questionsList;
    public TextView headerMessage;
    public QuestionsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        questionsList = (RecyclerView) findViewById(R.id.questionsRecyclerView);
        headerMessage = (TextView) findViewById(R.id.questionsHeaderMessage);
        String nodeId = getIntent().getStringExtra("nodeIdWithQuestions");
        node = nodeId == null ? null : AppData.getInstance().getNodeById(nodeId);
        List<Question> questions = node == null || node.getUserProfile() == null ? new ArrayList<Question>() : node.getUserProfile();
        if (node != null) {
            mergeSelectedAnswers(questions, QuestionsHelper.getQuestions(QuestionsHelper.PREFIX_LOCAL_FOR_NODE + node.getId()));
        }
        questionsList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuestionsAdapter(this, questions, node);
        questionsList.setAdapter(adapter);
        setupToolbar(node != null ? node.getName() : getString(R.string.questions));
    }

    /** Copies the answers stored on this device into the questions that have the same id. */
    public static void mergeSelectedAnswers(List<Question> questions, Map<String, Question> stored) {
        if (questions == null || stored == null) {
            return;
        }
        for (Question question : questions) {
            Question local = stored.get(question.getId());
            if (local != null && local.getSelectedAnswerIds() != null) {
                question.setSelectedAnswerIds(local.getSelectedAnswerIds());
            }
        }
    }

    /**
     * The save card: keeps the chosen answers of every question on this device, marks the node
     * answered (graded as the answers loaded from the server are) and sends them.
     */
    public void saveAnswers(View view) {
        if (node == null) {
            return;
        }
        for (Object question : adapter.questions) {
            QuestionsHelper.addQuestionForNode((Question) question, node.getId());
        }
        QuestionsHelper.addToAnsweredTable(node.getId(), "passed_with_ok" + ":" + System.currentTimeMillis());
        QuestionsHelper.checkAnswerForCorrectness(node);
        QuestionsHelper.sendNodeQuestionsToServer(node.getId());
        finish();
    }

    /** The skip card: marks the node's questions skipped and sends the skip. */
    public void skipQuestions(View view) {
        if (node == null || adapter.questions.isEmpty()) {
            return;
        }
        QuestionsHelper.addToSkippedTable(node.getId(), "passed" + ":" + System.currentTimeMillis());
        QuestionsHelper.sendSkippedNodeToServer(node.getId(), ((Question) adapter.questions.get(0)).getId());
        finish();
    }

    /**
     * Shows the header for a state of the node's questions; minutes is the wait of state 3. Any
     * other state hides the header.
     */
    public void showHeaderMessage(int state, long minutes) {
        String text;
        switch (state) {
            case 1: text = getString(R.string.questions_skipped); break;
            case 2: text = getString(R.string.questions_answered); break;
            case 3: text = getString(R.string.questions_wait_minutes, minutes); break;
            case 4: text = getString(R.string.questions_wrong_answer); break;
            case 5: text = getString(R.string.questions_closed); break;
            case 6: text = getString(R.string.questions_try_again); break;
            default: text = null;
        }
        headerMessage.setText(text);
        headerMessage.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
