package com.cyrotia.audioguide.ui.activities.chat;

import android.content.DialogInterface;

import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.model.chat.ChatRoomUser;
import com.vontobelcoaching.guide.R;

import java.util.List;

import app.log.Logger2;

/**
 * Answer to a chat invitation: mode 0 accepts (the current user becomes active in the room), any
 * other mode declines. Either way the answer is stored for the next sync and the remaining
 * invitations are offered next.
 */
public final class RoomUserStatusClickListener implements DialogInterface.OnClickListener {
    public final ChatCommonParentActivity activity;
    public final ChatDB chatDB;
    public final ChatItem room;
    public final ChatSessionUser invitation;
    public final List<ChatSessionUser> invitations;
    public final int mode;

    public RoomUserStatusClickListener(ChatCommonParentActivity activity, ChatDB chatDB, ChatItem room,
                                       ChatSessionUser invitation, List<ChatSessionUser> invitations, int mode) {
        this.activity = activity;
        this.chatDB = chatDB;
        this.room = room;
        this.invitation = invitation;
        this.invitations = invitations;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            long status = mode == 0 ? ChatRoomUser.STATUS_ACTIVE : ChatRoomUser.STATUS_REJECTED;
            // "false" marks the row as not yet sent to the server.
            chatDB.setRoomUserStatus(room.key, invitation.getUserId(), System.currentTimeMillis(), status, "false");
            ChatCommonParentActivity.startWorkerThread();
        } catch (Exception e) {
            Logger2.logErrorWithCause("ChatCommonParentActivity", "Exception!!!", e);
            AGActionBarActivity.showToast(activity.getString(R.string.something_went_wrong));
        }
        dialog.dismiss();
        invitations.remove(invitation);
        activity.processInvitations(invitations, chatDB);
    }
}
