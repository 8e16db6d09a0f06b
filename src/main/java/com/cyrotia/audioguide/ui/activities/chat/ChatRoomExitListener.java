/*
 * Handles the confirm click for leaving a chat room. It writes the user's leave to the chat
 * database, opens ChatStartActivity, finishes the chat screen and, when online, starts the shared
 * worker thread. step is fixed at construction and only decides whether the room itself is also
 * closed.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.DialogInterface;
import android.content.Intent;

import app.log.Logger2;
import environment.NetworkUtils;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

public final class ChatRoomExitListener implements DialogInterface.OnClickListener {
    public final CustomHolderMessagesActivity activity;
    public final int step;

    public ChatRoomExitListener(CustomHolderMessagesActivity customHolderMessagesActivity, int step) {
        this.activity = customHolderMessagesActivity;
        this.step = step;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        CustomHolderMessagesActivity customHolderMessagesActivity = this.activity;
        int currentStep = this.step;
        customHolderMessagesActivity.getClass();
        try {
            // The room owner also closes the room, except in step 2
            if (customHolderMessagesActivity.chatRoom.link.equals(customHolderMessagesActivity.currentUser.id) && currentStep != 2) {
                customHolderMessagesActivity.chatDb.changeChatRoomStatus(customHolderMessagesActivity.chatRoom.key, 1L, "false");
            }
            // Records the current user's status in the room with the current time; this runs for
            // owners and members alike.
            customHolderMessagesActivity.chatDb.setRoomUserStatus(customHolderMessagesActivity.chatRoom.key, customHolderMessagesActivity.currentUser.id, System.currentTimeMillis(), 1L, "false");
            customHolderMessagesActivity.startActivity(new Intent(customHolderMessagesActivity.hostActivity, ChatStartActivity.class));
            // Navigation happens before the network check, so the user leaves the screen even when
            // offline, and then only the worker-thread start is skipped.
            customHolderMessagesActivity.finish();
            if (!NetworkUtils.isOnline()) {
                return;
            }
            ChatCommonParentActivity.startWorkerThread();
        } catch (Exception components) {
            Logger2.logErrorWithCause("CustomHolderMessagesActivity", "Exception!!!", components);
            AGActionBarActivity.showToast(customHolderMessagesActivity.getResources().getString(R.string.something_went_wrong));
        }
    }
}
