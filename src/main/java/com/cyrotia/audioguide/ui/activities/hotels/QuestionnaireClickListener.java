/*
 * Handles clicks on a hotel questionnaire screen. Index 0 is submit: it collects star ratings and
 * comment texts into an ObjectEstimation for the current hotel, refuses when all are empty, and
 * otherwise saves to UserDb and goes home. Any other index handles a star button by updating that
 * question's rating and star images. Star clicks write into activity.ratings, which submit reads
 * later, so both paths share the activity's arrays.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

import app.log.Logger2;
import app.prefs.AppPreferences;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.ObjectEstimation;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

public final class QuestionnaireClickListener implements View.OnClickListener {
    /**
     * 0 marks the submit button; any other value marks a star button, whose question and star are
     * read from the view's tag.
     */
    public final int index;
    public final HotelInfoQuestionnaireActivity activity;

    public QuestionnaireClickListener(HotelInfoQuestionnaireActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0: {
                HotelInfoQuestionnaireActivity activity = this.activity;
                // Without a user database the click does nothing and shows no message.
                if (UserDb.getInstance(activity) == null) {
                    return;
                }
                ObjectEstimation estimation = new ObjectEstimation();
                estimation.setObjectId(AppPreferences.sInstance.getHotelId());
                boolean allEmpty = true;
                // Ids are read until the first null or empty one, so any id after a gap is
                // skipped. The ratings array must be at least as long as the ids read.
                for (int q = 0; q < activity.ratingIds.length; q++) {
                    String question = activity.ratingIds[q];
                    if (question == null || question.isEmpty()) {
                        break;
                    }
                    // Ratings are stored as text even when 0, so an unrated question is saved as
                    // "0".
                    estimation.getEstimations().put(activity.ratingIds[q], "" + activity.ratings[q]);
                    if (activity.ratings[q] > 0) {
                        allEmpty = false;
                    }
                }
                // Comments are saved untrimmed, but only non-blank text counts as an answer. A
                // comment of spaces is saved yet still leaves allEmpty true.
                for (int q = 0; q < activity.textIds.length; q++) {
                    String question = activity.textIds[q];
                    if (question == null || question.isEmpty()) {
                        break;
                    }
                    estimation.getEstimations().put(activity.textIds[q], activity.commentFields[q].getText().toString());
                    if (!activity.commentFields[q].getText().toString().trim().isEmpty()) {
                        allEmpty = false;
                    }
                }
                // For example, when every rating is 0 and every comment is blank, a toast is shown
                // and nothing is saved.
                if (allEmpty) {
                    AGActionBarActivity.showToast(activity.getResources().getString(R.string.hotel_questions_empty));
                    return;
                }
                try {
                    // A save failure is logged and shown as a generic error, and the screen stays
                    // open.
                    UserDb.getInstance(activity).saveObjectEstimation(estimation);
                    AGActionBarActivity.showToast(activity.getResources().getString(R.string.hotel_questions_thanks));
                    activity.goHome(v);
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoQuestionnaireActivity", "Exception!!!", e);
                    AGActionBarActivity.showToast(activity.getResources().getString(R.string.something_went_wrong));
                }
                return;
            }
            default: {
                // tag is "<question>_<star>" with a one- or two-digit question index
                String tag = (String) v.getTag();
                int question;
                String star;
                if (tag.length() == 3) {
                    question = Integer.valueOf(tag.substring(0, 1));
                    star = tag.substring(2, 3);
                } else {
                    question = Integer.valueOf(tag.substring(0, 2));
                    star = tag.substring(3, 4);
                }
                int starIndex = Integer.valueOf(star);
                HotelInfoQuestionnaireActivity activity = this.activity;
                // Star indexes start at 0 and ratings run from 1 to 5. Star index 2 gives rating
                // 3, which fills stars 0 to 2 and greys stars 3 and 4.
                int rating = starIndex + 1;
                if (activity.ratings[question] != rating) {
                    for (int i = 0; i <= starIndex; i++) {
                        activity.starButtons[question][i].setImageResource(R.drawable.star24x24);
                    }
                    // Each question is treated as having exactly five star buttons.
                    for (int i = rating; i < 5; i++) {
                        activity.starButtons[question][i].setImageResource(R.drawable.stargrey24x24);
                    }
                    activity.ratings[question] = rating;
                } else {
                    // clicking the current rating again clears it
                    for (int i = 0; i < 5; i++) {
                        activity.starButtons[question][i].setImageResource(R.drawable.stargrey24x24);
                    }
                    activity.ratings[question] = 0;
                }
                return;
            }
        }
    }
}
