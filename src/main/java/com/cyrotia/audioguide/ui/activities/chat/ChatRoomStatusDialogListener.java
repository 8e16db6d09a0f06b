/*
 * Applies the choice made in a room status dialog: mode 0 closes the chat room and hides the
 * message input, and any other mode reopens it and shows the input. In both cases the new status
 * is written to the chat database first, then the input visibility is updated, and the shared
 * worker thread is started only when the device is online. Any exception is logged and reported
 * with the generic error toast.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.DialogInterface;

import app.log.Logger2;
import environment.NetworkUtils;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

public final class ChatRoomStatusDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final CustomHolderMessagesActivity activity;

    public ChatRoomStatusDialogListener(CustomHolderMessagesActivity customHolderMessagesActivity, int mode) {
        this.mode = mode;
        this.activity = customHolderMessagesActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int currentMode = this.mode;
        CustomHolderMessagesActivity customHolderMessagesActivity = this.activity;
        switch (currentMode) {
            case 0:
                CustomHolderMessagesActivity closingActivity = customHolderMessagesActivity;
                closingActivity.getClass();
                try {
                    // Status 1L is the same value the exit flow writes when the owner closes the
                    // room.
                    closingActivity.chatDb.changeChatRoomStatus(closingActivity.chatRoom.key, 1L, "false");
                    closingActivity.updateInputVisibility(false);
                    // When offline nothing further runs; either way the method returns after this
                    // point.
                    if (NetworkUtils.isOnline()) {
                        ChatCommonParentActivity.startWorkerThread();
                        return;
                    }
                } catch (Exception components1) {
                    Logger2.logErrorWithCause("CustomHolderMessagesActivity", "Exception!!!", components1);
                    AGActionBarActivity.showToast(closingActivity.getResources().getString(R.string.something_went_wrong));
                }
                return;
            default:
                CustomHolderMessagesActivity reopeningActivity = customHolderMessagesActivity;
                reopeningActivity.getClass();
                try {
                    // Status 0L together with a visible input is the reverse of mode 0.
                    reopeningActivity.chatDb.changeChatRoomStatus(reopeningActivity.chatRoom.key, 0L, "false");
                    reopeningActivity.updateInputVisibility(true);
                    if (NetworkUtils.isOnline()) {
                        ChatCommonParentActivity.startWorkerThread();
                        return;
                    }
                } catch (Exception components2) {
                    Logger2.logErrorWithCause("CustomHolderMessagesActivity", "Exception!!!", components2);
                    AGActionBarActivity.showToast(reopeningActivity.getResources().getString(R.string.something_went_wrong));
                }
                return;
        }
    }
}
