/*
 * Once the requested permissions are granted, starts the chat session screen from the stored
 * activity. userId and chatUserId are always passed as extras; roomId and isOnlyAudio are passed
 * only when non-null. All values are fixed at construction, and the superclass callback runs
 * before the intent is built.
 */
package app.ui;

import android.content.Intent;

import com.cyrotia.audioguide.data.permission.PermissionRequestListener;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatSessionActivity;

public final class OpenChatPermissionListener extends PermissionRequestListener {
    public final AGActionBarActivity activity;
    public final String chatUserId;
    public final String userId;
    public final String roomId;
    public final Boolean isOnlyAudio;


    public OpenChatPermissionListener(AGActionBarActivity activity, String userId, String chatUserId, String roomId, Boolean isOnlyAudio) {
        this.activity = activity;
        this.userId = userId;
        this.chatUserId = chatUserId;
        this.roomId = roomId;
        this.isOnlyAudio = isOnlyAudio;
    }

    @Override // com.cyrotia.audioguide.data.permission.PermissionRequestListener
    public final void onPermissionsGranted() {
        super.onPermissionsGranted();
        AGActionBarActivity hostActivity = this.activity;
        Intent intent = new Intent(hostActivity, ChatSessionActivity.class);
        intent.putExtra("userId", this.userId);
        intent.putExtra("chatUserId", this.chatUserId);

        // Null room and audio values are left out of the intent, not put in as null extras.
        String room = this.roomId;
        if (room != null) {
            intent.putExtra("roomId", room);
        }
        Boolean onlyAudio = this.isOnlyAudio;
        if (onlyAudio != null) {
            intent.putExtra("isOnlyAudio", onlyAudio);
        }
        hostActivity.startActivity(intent);
    }
}
