// Stand-in for a renamed runnable class (com.google.android.datatransport...jobscheduling.a_2): background and UI
// jobs by kind - 1 loads the questionnaire, 2/3 tell whether a photo comment was saved, 4 refreshes the user's info
// after the back office closes, 5 and 8 send the locally kept answers to the server.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.questions.QuestionsHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.WebActivityBackOffice;
import com.vontobelcoaching.guide.R;

public class a_2 implements Runnable {
    private final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                QuestionsHelper.loadQuestionnaireFromServer();
                break;
            case 2:
                AGActionBarActivity.showToast(AGApplication.appContext.getResources().getString(R.string.save_comment_failed));
                break;
            case 3:
                AGActionBarActivity.showToast(AGApplication.appContext.getResources().getString(R.string.saved_to_gallery));
                break;
            case 4:
                WebActivityBackOffice.fetchUserInfo();
                break;
            default:
                QuestionsHelper.sendQuestionsToServer();
                QuestionsHelper.sendNodesQuestionsToServer();
                break;
        }
    }
}
