package com.cyrotia.audioguide.ui.activities.chat;

import android.view.View;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

/**
 * Shows the progress of a media job on the chat screen (UI thread): modes 1 (photo) and 2
 * (video) show the spinner, 4 and 6 end a failed job with an error toast, and the other modes end
 * a job.
 */
public final class MessagesViewUpdater implements Runnable {
    public final CustomHolderMessagesActivity activity;
    public final int mode;

    public MessagesViewUpdater(CustomHolderMessagesActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (activity.spinnerLayout == null) {
            return;
        }
        if (mode == 1 || mode == 2) {
            activity.spinnerLayout.setVisibility(View.VISIBLE);
        } else {
            activity.spinnerLayout.setVisibility(View.GONE);
            if (mode == 4 || mode == 6) {
                AGActionBarActivity.showToast(activity.getString(R.string.something_went_wrong));
            }
        }
        activity.spinnerLayout.invalidate();
    }
}
