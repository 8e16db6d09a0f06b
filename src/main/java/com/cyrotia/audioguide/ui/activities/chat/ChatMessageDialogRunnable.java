/*
 * Shows a one-button dialog carrying a prepared message; it is run through runOnUiThread so the
 * dialog is created on the UI thread. Mode 0 titles it chat_video_title and is used by
 * ChatHolderCallbacks for an oversized video, while any other mode titles it
 * chat_file_compression_failed.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import app.dialog.DialogManagerHolder;
import app.ui.AGDialogClickListener;

import com.vontobelcoaching.guide.R;

public final class ChatMessageDialogRunnable implements Runnable {
    public final int mode;
    public final CustomHolderMessagesActivity activity;
    public final String message;

    /**
     * message is the already formatted body text; mode picks only the title.
     */
    public ChatMessageDialogRunnable(CustomHolderMessagesActivity customHolderMessagesActivity, String message, int mode) {
        this.mode = mode;
        this.activity = customHolderMessagesActivity;
        this.message = message;
    }

    @Override
    public final void run() {
        String text = this.message;
        int currentMode = this.mode;
        CustomHolderMessagesActivity customHolderMessagesActivity = this.activity;
        switch (currentMode) {
            case 0:
                CustomHolderMessagesActivity videoActivity = customHolderMessagesActivity;
                // The close button gets an AGDialogClickListener with code 1, and the dialog comes
                // from the shared DialogManagerHolder.manager.
                DialogManagerHolder.manager.createDialog(videoActivity, videoActivity.getString(R.string.chat_video_title), text, videoActivity.getString(R.string.close), new AGDialogClickListener(videoActivity, 1)).show();
                return;
            default:
                CustomHolderMessagesActivity compressionActivity = customHolderMessagesActivity;
                DialogManagerHolder.manager.createDialog(compressionActivity, compressionActivity.getString(R.string.chat_file_compression_failed), text, compressionActivity.getString(R.string.close), new AGDialogClickListener(compressionActivity, 1)).show();
                return;
        }
    }
}
