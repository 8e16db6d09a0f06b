// Stand-in for a renamed dialog-listener class (androidx.appcompat.widget.u0_2): "yes" to inviting a user to a chat
// room again stores the room key sealed for that user and marks the user invited (status 1), to be sent at the
// next chat sync.
package androidx.appcompat.widget;

import android.content.DialogInterface;

import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.activities.chat.ChatRoomsListActivity;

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
        chatDb.setRoomUserKey(roomKey, activity.userId2, now, sealedKey, "false");
        chatDb.setRoomUserStatus(roomKey, activity.userId2, now, 1, "false");
        dialog.dismiss();
    }
}
