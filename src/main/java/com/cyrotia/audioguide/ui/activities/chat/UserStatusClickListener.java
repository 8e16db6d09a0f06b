/*
 * A dialog button listener that sets a user's status in the activity's current chat room. Mode 0
 * writes status 4 and shows the deactivated toast; any other mode writes status 0 and shows the
 * activated toast. Each write stores the current time and the string false. When a connection
 * exists, it then starts the shared worker thread.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.DialogInterface;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;
import app.log.Logger2;

public final class UserStatusClickListener implements DialogInterface.OnClickListener {

    private final int mode;
    private final CustomHolderMessagesActivity activity;
    private final String userId;

    public UserStatusClickListener(CustomHolderMessagesActivity activity, String userId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The pressed button index i is never read; only the mode given at construction picks the
        // action.
        switch (mode) {
            // deactivate the user in the room
            case 0: {
                try {
                    // The room key and the user id pick the record, and 4L is the status code
                    // written for deactivation.
                    activity.chatDb.setRoomUserStatus(activity.chatRoom.key, userId,
                            System.currentTimeMillis(), 4L, "false");
                    AGActionBarActivity.showToast(activity.getResources().getString(R.string.chat_user_was_deactivated));
                    // The local status change and the toast happen even offline. Only the sync
                    // with the server waits for a connection.
                    if (NetworkUtils.isConnected()) {
                        ChatCommonParentActivity.startWorkerThread();
                    }
                } catch (Exception e) {
                    // If the write fails, this logs and shows a generic error instead of the
                    // success toast, and the worker is not started.
                    Logger2.logErrorWithCause("CustomHolderMessagesActivity", "Exception!!!", e);
                    AGActionBarActivity.showToast(activity.getResources().getString(R.string.something_went_wrong));
                }
                break;
            }
            // activate the user in the room
            default: {
                try {
                    // The same write with status code 0; any mode other than 0, such as 1, ends up
                    // here.
                    activity.chatDb.setRoomUserStatus(activity.chatRoom.key, userId,
                            System.currentTimeMillis(), 0L, "false");
                    AGActionBarActivity.showToast(activity.getResources().getString(R.string.chat_user_was_activated));
                    if (NetworkUtils.isConnected()) {
                        ChatCommonParentActivity.startWorkerThread();
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("CustomHolderMessagesActivity", "Exception!!!", e);
                    AGActionBarActivity.showToast(activity.getResources().getString(R.string.something_went_wrong));
                }
                break;
            }
        }
    }
}
