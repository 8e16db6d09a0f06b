/*
 * Binds a list of Question objects to RecyclerView rows, building one radio button or checkbox per
 * answer. For the last row it also picks a header message on the QuestionsActivity and decides
 * which save, skip and button views to show. Each bind records a per-position state in
 * answerStates by comparing the selected answer ids with the answers flagged valid. The last row
 * then reads all recorded states, the node's stored answered and skipped keys and its
 * pressed-answer value. radioButtons and checkBoxes collect every answer button created so far, so
 * that once saving becomes unavailable all of them can be locked, and later binds lock new ones
 * through answersLocked.
 */
package app.hotel.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.questions.QuestionsHelper;
import com.cyrotia.audioguide.ui.activities.QuestionsActivity;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.hotel.Question;
import com.cyrotia.mtg.model.hotel.QuestionAnswer;
import com.vontobelcoaching.guide.R;

import views.ViewInflater;
import app.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class QuestionsAdapter extends RecyclerView.Adapter {
    /**
     * May be null; with no node, answer states are never recorded, no header message is shown and
     * the last row only shows the buttons and save card.
     */
    public final Node node;
    public final DisplayMetrics displayMetrics;
    public final Context context;
    /**
     * Every radio button created by any bind and still attached to a row. It is created lazily, so
     * it stays null until the first single-choice row binds.
     */
    public List radioButtons;
    public final List questions;
    /**
     * True only after the constructor finds a node with an id, and cleared by any bind that meets
     * an answer flagged valid. The last row uses it to choose between the branch that scans
     * recorded states for wrong answers and the branch that does not.
     */
    public boolean open;
    /**
     * Checkbox counterpart of radioButtons, filled by multiselect rows and likewise null until the
     * first one binds.
     */
    public List checkBoxes;
    /**
     * Value stored for the node id by QuestionsHelper.getAnswered(). Its second ':'-separated
     * field is read as a millisecond timestamp and compared with System.currentTimeMillis() and
     * with the skipped key's field. Answer states are graded only while this key is non-null.
     */
    public String answeredKey = null;
    /**
     * Value stored for the node id by QuestionsHelper.getSkipped(). Only values starting with
     * "passed" affect the header, and their second ':'-separated field is compared numerically
     * with the answered key's.
     */
    public String skippedKey = null;
    // Per question position: 0 = no valid answer, 1 = has a valid answer, 2 = answered wrongly
    public HashMap answerStates = null;
    /**
     * Set once the last row finds the save card hidden; every later bind then creates its buttons
     * unclickable and unfocusable. Nothing in this class resets it.
     */
    private boolean answersLocked;

    /**
     * answerStates and open are set up only when both node and its id are non-null. A node without
     * an id leaves answerStates null, so no states are recorded and the last row takes the branch
     * that ignores them.
     */
    public QuestionsAdapter(Context context, List questions, Node node) {
        this.context = context;
        this.questions = questions;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        this.node = node;
        if (node != null) {
            String id = node.getId();
            if (id != null) {
                this.answeredKey = QuestionsHelper.getAnswered().get(id);
                this.skippedKey = QuestionsHelper.getSkipped().get(id);
                this.answerStates = new HashMap();
                this.open = true;
            }
        }

    }

    @Override
    public final int getItemCount() {
        return this.questions.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewInflater.inflate(parent, R.layout.question_item, parent, false);
        return new QuestionViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuestionViewHolder questionModel = (QuestionViewHolder) holder;
        Question question = (Question) this.questions.get(position);
        questionModel.question = question;
        // Seeds state 0 for rows bound for the first time, except the last row; an existing state
        // is kept. States exist only for positions bound so far, so the wrong-answer scan on the
        // last row sees only those.
        if (position < this.questions.size() - 1 && this.answerStates != null && this.answerStates.get(position) == null) {
            this.answerStates.put(position, 0);
        }

        ViewGroup.LayoutParams layoutParams = questionModel.questionLayout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            // Only the first row gets a top margin of 30 dp converted to pixels, for example 60 px
            // at a density of 2.0. Other rows are reset to 0 because holders are reused.
            if (position == 0) {
                params.topMargin = (int) (30 * this.displayMetrics.density);
            } else {
                params.topMargin = 0;
            }
            questionModel.questionLayout.requestLayout();
        }
        TextView questionText = questionModel.questionText;
        if (questionText != null) {
            questionText.setText(questionModel.question.getText());
        }
        boolean hasValidAnswer;
        if (questionModel.question.isMultiselect()) {
            LinearLayout multipleAnswers = questionModel.multipleAnswers;
            for (int i = 0; this.checkBoxes != null && i < multipleAnswers.getChildCount(); i++) {
                this.checkBoxes.remove(multipleAnswers.getChildAt(i));
            }
            multipleAnswers.removeAllViews();
            hasValidAnswer = false;

            for (QuestionAnswer answer : questionModel.question.getAnswers()) {
                if (node != null) {
                    // Any valid answer in any question clears open for the whole adapter and marks
                    // this row as having something to grade.
                    if (answer.isValid()) {
                        QuestionsAdapter.this.open = false;
                        hasValidAnswer = true;
                    }
                }

                Context wrappedContext = new ContextThemeWrapper(this.context, R.style.questionRadioButtonStyle);
                CheckBox checkBox = new CheckBox(wrappedContext);
                checkBox.setText(answer.getText());
                // The tag is the answer id in string form, the same form used to test membership
                // in selectedAnswerIds.
                checkBox.setTag("" + answer.getId());
                boolean isSelected = questionModel.question.getSelectedAnswerIds().contains("" + answer.getId());
                // The checked state is restored before the listener is attached, so restoring it
                // does not reach AnswerCheckedListener.
                checkBox.setChecked(isSelected);
                checkBox.setOnCheckedChangeListener(new AnswerCheckedListener(questionModel, 0));
                if (this.answersLocked) {
                    checkBox.setFocusable(false);
                    checkBox.setClickable(false);
                }
                multipleAnswers.addView(checkBox);

                if (node != null) {
                    if (this.answeredKey != null) {
                        if (this.answerStates != null) {
                            Integer state = (Integer) this.answerStates.get(position);

                            // A valid answer sets 1 only if the position holds no state or 0. It
                            // sets 2 if it is not selected, and a selected invalid answer also
                            // sets 2. For a fresh position, answers A (valid, selected) then B
                            // (invalid, selected) give 1, then 2.
                            if (answer.isValid()) {
                                if (state == null || state.intValue() == 0) {
                                    this.answerStates.put(position, 1);
                                }

                                if (!isSelected) {
                                    this.answerStates.put(position, 2);
                                }
                            } else if (isSelected) {
                                this.answerStates.put(position, 2);
                            }
                        }
                    }
                }
                // Buttons removed when a row rebinds are dropped from these lists. The lock further
                // down uses all of them.
                if (this.checkBoxes == null) {
                    this.checkBoxes = (List) (new ArrayList());
                }

                this.checkBoxes.add(checkBox);
            }

            // A question with no valid answer is left at state 0 whatever was selected, so it
            // never counts as wrong.
            if (!hasValidAnswer && this.answerStates != null) {
                this.answerStates.put(position, 0);
            }
        } else {
            RadioGroup singleAnswers = questionModel.singleAnswers;
            for (int i = 0; this.radioButtons != null && i < singleAnswers.getChildCount(); i++) {
                this.radioButtons.remove(singleAnswers.getChildAt(i));
            }
            singleAnswers.removeAllViews();
            hasValidAnswer = false;

            for (QuestionAnswer answer : questionModel.question.getAnswers()) {
                Context wrappedContext = new ContextThemeWrapper(this.context, R.style.questionRadioButtonStyle);
                RadioButton radioButton = new RadioButton(wrappedContext);

                if (node != null) {
                    if (answer.isValid()) {
                        QuestionsAdapter.this.open = false;
                        hasValidAnswer = true;
                    }
                }

                radioButton.setText(answer.getText());
                // Unlike on checkboxes, the tag is the raw id object. It must equal the stored
                // selected id for findViewWithTag and the equals test below to match.
                radioButton.setTag(answer.getId());
                radioButton.setOnCheckedChangeListener(new AnswerCheckedListener(questionModel, 1));
                if (this.answersLocked) {
                    radioButton.setFocusable(false);
                    radioButton.setClickable(false);
                }
                singleAnswers.addView(radioButton);

                if (node != null) {
                    if (this.answeredKey != null) {
                        if (this.answerStates != null) {
                            Integer state = (Integer) this.answerStates.get(position);
                            Question q = questionModel.question;
                            boolean isSelected;
                            // Only the first selected id counts for a single-choice question. A
                            // null or empty selection leaves every answer unselected, so any valid
                            // answer marks the row 2.
                            if (q.getSelectedAnswerIds() != null && !questionModel.question.getSelectedAnswerIds().isEmpty() && answer.getId().equals(questionModel.question.getSelectedAnswerIds().get(0))) {
                                isSelected = true;
                            } else {
                                isSelected = false;
                            }

                            if (answer.isValid()) {
                                if (state == null || state.intValue() == 0) {
                                    this.answerStates.put(position, 1);
                                }

                                if (!isSelected) {
                                    this.answerStates.put(position, 2);
                                }
                            } else if (isSelected) {
                                this.answerStates.put(position, 2);
                            }
                        }
                    }
                }
                if (this.radioButtons == null) {
                    this.radioButtons = (List) (new ArrayList());
                }

                this.radioButtons.add(radioButton);
            }

            if (!hasValidAnswer && this.answerStates != null) {
                this.answerStates.put(position, 0);
            }

            // The selection is restored only after all buttons exist, by looking the button up by
            // tag. The listener is already attached, so setChecked here does reach
            // AnswerCheckedListener.
            if (questionModel.question.getSelectedAnswerIds() != null && !questionModel.question.getSelectedAnswerIds().isEmpty()) {
                Object tag = questionModel.question.getSelectedAnswerIds().get(0);
                CompoundButton rb = (CompoundButton) singleAnswers.findViewWithTag(tag);
                if (rb != null) {
                    rb.setChecked(true);
                }
            }
        }

        boolean isMultiselect = questionModel.question.isMultiselect();
        if (isMultiselect) {
            questionModel.singleAnswers.setVisibility(View.GONE);
            questionModel.multipleAnswers.setVisibility(View.VISIBLE);
        } else {
            questionModel.singleAnswers.setVisibility(View.VISIBLE);
            questionModel.multipleAnswers.setVisibility(View.GONE);
        }

        // The divider's BELOW rule is pointed at whichever answer container is visible; addRule
        // replaces any earlier BELOW anchor left on this reused holder.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) questionModel.line.getLayoutParams();
        int anchorId;
        if (questionModel.question.isMultiselect()) {
            anchorId = R.id.multipleAnswersContainer;
        } else {
            anchorId = R.id.singleAnswerContainer;
        }

        p.addRule(RelativeLayout.BELOW, anchorId);

        // Every row first hides the footer views and shows the divider; only the last row turns
        // some of them back on. This matters because holders move between positions.
        View view = questionModel.saveCard;
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        view = questionModel.skipCard;
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        view = questionModel.buttons;
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        view = questionModel.onlyOneText;
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        view = questionModel.itemView.findViewById(R.id.line_IV);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        // Header selection and footer visibility run only on the last row. The context is cast to
        // QuestionsActivity whenever a message is shown, so it must be one.
        if (position == this.questions.size() - 1) {
            // Header message shown by the activity (0 = none)
            int headerState;

            // Runs when some question has a valid answer, so the recorded states are checked for
            // wrong ones.
            if (this.node != null && !this.open && this.answerStates != null) {
                boolean sendToList;
                // A "passed" skipped key with no answered key shows message 1 and skips the
                // wrong-answer checks.
                if (this.skippedKey != null && this.skippedKey.startsWith("passed") && this.answeredKey == null) {
                    ((QuestionsActivity) this.context).showHeaderMessage(1, 0L);
                    headerState = 1;
                    sendToList = false;
                } else {
                    headerState = 0;
                    sendToList = true;
                }

                // Skipped after the last answer: report the questions as skipped
                if (this.skippedKey != null && this.skippedKey.startsWith("passed") && this.answeredKey != null) {
                    // When both keys exist, the skip wins only if its timestamp is later. For
                    // example, "passed:2000" against an answered key with 1500 in that field shows
                    // message 1. A key lacking a second field or a number there is logged and
                    // leaves sendToList as set above.
                    try {
                        String[] skippedParts = this.skippedKey.split(":");
                        String[] answeredParts = this.answeredKey.split(":");
                        if (Long.parseLong(skippedParts[1]) > Long.parseLong(answeredParts[1])) {
                            headerState = 1;
                            ((QuestionsActivity) this.context).showHeaderMessage(1, 0L);
                            sendToList = false;
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("QuestionsRecyclerAdapter", "Exception!!!", e);
                    }
                }

                if (sendToList) {
                    boolean hasWrongAnswer;
                    // Scans the states of every bound position for a 2; one wrong answer anywhere
                    // is enough.
                    Iterator stateIterator = this.answerStates.values().iterator();

                    while (true) {
                        if (!stateIterator.hasNext()) {
                            hasWrongAnswer = false;
                            break;
                        }

                        if (((Integer) stateIterator.next()).intValue() == 2) {
                            hasWrongAnswer = true;
                            break;
                        }
                    }

                    // The message depends on the node's pressed-answer value. -1 gives 2, and 0
                    // gives 4 if an answered key exists. A positive N counts as minutes and gives
                    // 3 while fewer than N minutes have passed since the answered timestamp.
                    if (hasWrongAnswer && QuestionsAdapter.this.node.getPressedAnswer() == -1) {
                        ((QuestionsActivity) this.context).showHeaderMessage(2, 0L);
                        headerState = 2;
                    } else if (hasWrongAnswer && QuestionsAdapter.this.node.getPressedAnswer() > 0) {
                        if (QuestionsAdapter.this.answeredKey != null) {
                            long answeredTime = Long.parseLong(answeredKey.split(":")[1]);
                            long elapsed = System.currentTimeMillis() - answeredTime;
                            if (elapsed < QuestionsAdapter.this.node.getPressedAnswer() * 60000) {
                                // Remaining minutes are truncated and then incremented. With N = 5
                                // and 90,000 ms elapsed, (300,000 - 90,000) / 60,000 = 3, plus 1
                                // gives 4.
                                long remainingMinutes = (QuestionsAdapter.this.node.getPressedAnswer() * 60000 - elapsed) / 60000L + 1L;
                                ((QuestionsActivity) this.context).showHeaderMessage(3, remainingMinutes);
                                headerState = 3;
                            }
                        }
                    } else if (hasWrongAnswer && QuestionsAdapter.this.node.getPressedAnswer() == 0) {
                        if (QuestionsAdapter.this.answeredKey != null) {
                            ((QuestionsActivity) this.context).showHeaderMessage(4, 0L);
                            headerState = 4;
                        }
                    } else if (!hasWrongAnswer && QuestionsAdapter.this.answeredKey != null) {
                        ((QuestionsActivity) this.context).showHeaderMessage(5, 0L);
                        headerState = 5;
                    }
                }
            } else if (this.node == null) {
                // This value is not read afterwards, because the node-less footer branch below
                // ignores headerState.
                headerState = 0;
            } else {
                // Reached when no question has a valid answer or no states are kept. The same skip
                // checks run as above, but afterwards only the pressed-answer value picks the
                // message.
                boolean sendToList;
                if (this.skippedKey != null && this.skippedKey.startsWith("passed") && QuestionsAdapter.this.answeredKey == null) {
                    ((QuestionsActivity) this.context).showHeaderMessage(1, 0L);
                    headerState = 1;
                    sendToList = false;
                } else {
                    headerState = 0;
                    sendToList = true;
                }

                if (this.skippedKey != null && this.skippedKey.startsWith("passed") && this.answeredKey != null) {
                    try {
                        String[] skippedParts = this.skippedKey.split(":");
                        String[] answeredParts = this.answeredKey.split(":");
                        if (Long.parseLong(skippedParts[1]) > Long.parseLong(answeredParts[1])) {
                            headerState = 1;
                            ((QuestionsActivity) this.context).showHeaderMessage(1, 0L);
                            sendToList = false;
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("QuestionsRecyclerAdapter", "Exception!!!", e);
                    }
                }

                if (sendToList) {
                    // Here -1 gives message 2, and 0 gives 6 if an answered key exists. A positive
                    // value runs the same countdown as above, and anything below -1 sets 7 without
                    // showing a message.
                    if (QuestionsAdapter.this.node.getPressedAnswer() != -1) {
                        if (QuestionsAdapter.this.node.getPressedAnswer() > 0) {
                            if (QuestionsAdapter.this.answeredKey != null) {
                                long answeredTime = Long.parseLong(QuestionsAdapter.this.answeredKey.split(":")[1]);
                                long elapsed = System.currentTimeMillis() - answeredTime;
                                if (elapsed < QuestionsAdapter.this.node.getPressedAnswer() * 60000) {
                                    long remainingMinutes = (QuestionsAdapter.this.node.getPressedAnswer() * 60000 - elapsed) / 60000L + 1L;
                                    ((QuestionsActivity) this.context).showHeaderMessage(3, remainingMinutes);
                                    headerState = 3;
                                }
                            }
                        } else if (QuestionsAdapter.this.node.getPressedAnswer() == 0) {
                            if (QuestionsAdapter.this.answeredKey != null) {
                                ((QuestionsActivity) this.context).showHeaderMessage(6, 0L);
                                headerState = 6;
                            }
                        } else {
                            headerState = 7;
                        }
                    } else {
                        ((QuestionsActivity) this.context).showHeaderMessage(2, 0L);
                        headerState = 2;
                    }
                }
            }

            // Footer cards follow the header just chosen. With valid answers, save shows for 0, 1
            // or 4 and skip for 0, 1, 3 or 4. Otherwise, save shows for 0, 1 or 6 and skip for
            // every state below 7 except 2.
            if (this.node != null && !this.open) {
                if (questionModel.saveCard != null && (headerState == 0 || headerState == 1 || headerState == 4)) {
                    questionModel.saveCard.setVisibility(View.VISIBLE);
                }

                if (questionModel.skipCard != null && headerState < 5 && headerState != 2) {
                    questionModel.skipCard.setVisibility(View.VISIBLE);
                }
            } else if (this.node != null) {
                if (questionModel.saveCard != null && (headerState == 0 || headerState == 1 || headerState == 6)) {
                    questionModel.saveCard.setVisibility(View.VISIBLE);
                }

                if (questionModel.skipCard != null && headerState < 7 && headerState != 2) {
                    questionModel.skipCard.setVisibility(View.VISIBLE);
                }
            }

            if (this.node != null) {
                if (questionModel.buttons != null) {
                    questionModel.buttons.setVisibility(View.VISIBLE);
                    // The only-one text appears only when the pressed-answer value is -1.
                    if (questionModel.onlyOneText != null && this.node.getPressedAnswer() == -1) questionModel.onlyOneText.setVisibility(View.VISIBLE);
                }

                // With both cards hidden, the divider image becomes INVISIBLE, so it keeps its
                // space in the layout.
                if (questionModel.saveCard != null && questionModel.saveCard.getVisibility() == View.GONE && questionModel.skipCard != null && questionModel.skipCard.getVisibility() == View.GONE) {
                    ImageView lineImage = (ImageView) questionModel.itemView.findViewById(R.id.line_IV);
                    if (lineImage != null) {
                        lineImage.setVisibility(View.INVISIBLE);
                    }
                }

                // Answers can no longer be changed once saving is unavailable
                if (questionModel.saveCard != null && questionModel.saveCard.getVisibility() == View.GONE) {
                    // Every listed checkbox and radio button is locked, not only those on the last
                    // row, and buttons created later are locked as they are added.
                    this.answersLocked = true;
                    if (this.checkBoxes != null) {
                        for (Iterator iterator = this.checkBoxes.iterator(); iterator.hasNext(); ) {
                            CheckBox checkBox = (CheckBox) iterator.next();
                            checkBox.setFocusable(false);
                            checkBox.setClickable(false);
                        }
                    }

                    if (radioButtons != null) {
                        for (Iterator iterator = radioButtons.iterator(); iterator.hasNext(); ) {
                            RadioButton radioButton = (RadioButton) iterator.next();
                            radioButton.setFocusable(false);
                            radioButton.setClickable(false);
                        }
                    }
                }
            } else if (questionModel.buttons != null) {
                // Without a node, the buttons and save card show only when the buttons view
                // exists, and the skip card stays hidden from the reset above.
                questionModel.buttons.setVisibility(View.VISIBLE);
                view = questionModel.saveCard;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
