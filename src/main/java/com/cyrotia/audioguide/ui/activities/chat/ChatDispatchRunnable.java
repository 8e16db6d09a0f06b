package com.cyrotia.audioguide.ui.activities.chat;

import android.view.View;
import android.widget.ProgressBar;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

/**
 * UI step of a history media download; type 3 is a failed download: the spinner, if any, goes
 * away and an error toast is shown.
 */
public final class ChatDispatchRunnable implements Runnable {
    public final int type;
    public final MessagesHistoryActivity activity;
    public final ProgressBar spinner;

    public ChatDispatchRunnable(int type, MessagesHistoryActivity activity, ProgressBar spinner) {
        this.type = type;
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void run() {
        if (type == 3) {
            if (spinner != null) {
                spinner.setVisibility(View.GONE);
            }
            AGActionBarActivity.showToast(activity.getString(R.string.something_went_wrong));
        }
    }
}
