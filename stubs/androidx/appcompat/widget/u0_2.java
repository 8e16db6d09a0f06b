// Stand-in for a renamed dialog-listener class (androidx.appcompat.widget.u0_2): "yes" to inviting a user to a chat
// room stores the room key sealed for that user and marks the user invited (adding the member when not yet in the
// room), to be sent at the next chat sync.
package androidx.appcompat.widget;

import android.content.DialogInterface;

import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.activities.chat.ChatRoomsListActivity;
import com.cyrotia.model.chat.ChatRoomUser;

public class u0_2 implements DialogInterface.OnClickListener {
    private final ChatRoomsListActivity activity;
    private final ChatDB chatDb;
    private final String roomKey;
    private final String sealedKey;

    public u0_2(ChatRoomsListActivity activity, ChatDB chatDb, String roomKey, String sealedKey) {
        this.activity = activity;
        this.chatDb = chatDb;
        this.roomKey = roomKey;
        this.sealedKey = sealedKey;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long now = System.currentTimeMillis();
        if (chatDb.insertChatRoomUserIfNotExist(roomKey, activity.userId2, activity.chatRoom.imageUrl, now, "false",
                sealedKey, ChatRoomUser.STATUS_INVITED) < 0) {
            chatDb.setRoomUserKey(roomKey, activity.userId2, now, sealedKey, "false");
            chatDb.setRoomUserStatus(roomKey, activity.userId2, now, ChatRoomUser.STATUS_INVITED, "false");
        }
        dialog.dismiss();
    }
}
