/*
 * Wraps one call to CustomHolderMessagesActivity.openMessageMedia in a Runnable. The activity,
 * progress bar, message id, context, file path, anchor view and sender id are captured at
 * construction, so whoever runs it later opens the media with those exact values.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

public final class CustomHolderUiUpdater implements Runnable {

    private final int mode;
    private final CustomHolderMessagesActivity activity;
    private final ProgressBar progressBar;
    private final String messageId;
    private final Activity context;
    private final String filePath;
    private final View anchorView;
    private final String senderId;

    public CustomHolderUiUpdater(CustomHolderMessagesActivity activity, ProgressBar progressBar,
                                 String messageId, Activity context, String filePath,
                                 View anchorView, String senderId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.progressBar = progressBar;
        this.messageId = messageId;
        this.context = context;
        this.filePath = filePath;
        this.anchorView = anchorView;
        this.senderId = senderId;
    }

    @Override
    public void run() {
        // The target method is static, so the captured activity is passed as an ordinary argument,
        // and each run repeats the same call with the same values.
        CustomHolderMessagesActivity.openMessageMedia(activity, progressBar, messageId, context,
                filePath, anchorView, senderId);
    }
}
