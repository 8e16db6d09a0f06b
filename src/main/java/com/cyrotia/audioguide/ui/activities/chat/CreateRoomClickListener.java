/*
 * Dialog click handler that, when built with action 0, creates a chat room locally. It generates a
 * key pair, stores a new ChatItem with the current user as its only member through the activity's
 * chatDB, records one key under the room id in the "cipherKeys" preference map, then opens
 * CustomHolderMessagesActivity for that room. Any other action value makes the click do nothing,
 * and each failure shows a toast.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.DialogInterface;
import android.content.Intent;

import app.log.Logger2;
import app.prefs.AppPreferences;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

public final class CreateRoomClickListener implements DialogInterface.OnClickListener {
    public final ChatStartActivity activity;

    /**
     * Picks the behaviour in onClick; only 0 does anything, and the dialog's which value plays no
     * part.
     */
    public final int action;

    public CreateRoomClickListener(ChatStartActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                AppPreferences preferences = AppPreferences.sInstance;
                // Read up front so the new room's key joins the existing entries and the whole map
                // is written back after a successful insert.
                HashMap hashMap = preferences.getStringMap("cipherKeys");
                ChatItem chatItem = null;
                try {
                    String[] keys = ParentMessagesActivity.generateKeyPair();
                    // Exactly two strings are expected: index 0 goes into the ChatItem and index 1
                    // goes to the database insert and the preference map. A null or differently
                    // sized result only shows the retry toast.
                    if (keys != null && keys.length == 2) {
                        long currentTimeMillis = System.currentTimeMillis();
                        String roomId = UUID.randomUUID().toString();
                        HashSet<String> users = new HashSet<>();
                        users.add(ChatStartActivity.currentUser.id);
                        chatItem = new ChatItem();
                        chatItem.key = roomId;
                        chatItem.title = "";
                        chatItem.text = "false";
                        chatItem.totalCount = 2;
                        chatItem.timestamp = currentTimeMillis;
                        chatItem.link = ChatStartActivity.currentUser.id;
                        chatItem.imageUrl = activity.userId;
                        chatItem.description = "false";
                        chatItem.unreadCount = 0;
                        chatItem.extraInfo = keys[0];
                        long resultCode = activity.chatDB.insertChatRoomByMyOwn(chatItem, users, keys[1]);

                        // A result of 0 counts as failure, and the room is deleted by its key
                        // before falling through to the break.
                        if (resultCode == 0L) {
                            AGActionBarActivity.showToast(activity.getResources().getString(R.string.something_went_wrong));
                            activity.chatDB.deleteRoom(chatItem.key);
                        } else {
                            // Reached only when the insert returned a non-zero result.
                            hashMap.put(roomId, keys[1]);
                            AppPreferences.sInstance.putStringMap("cipherKeys", hashMap);
                            Intent intent = new Intent(activity.instance, CustomHolderMessagesActivity.class);
                            intent.putExtra("roomId", roomId);
                            activity.startActivity(intent);
                            return;
                        }
                    } else {
                        AGActionBarActivity.showToast(activity.getString(R.string.error_try_again));
                    }

                } catch (Exception ex) {
                    AGActionBarActivity.showToast(activity.getResources().getString(R.string.something_went_wrong));
                    Logger2.logErrorWithCause("ChatStartActivity", "Exception!!!", ex);
                    // chatItem is non-null only once a valid key pair was returned, so an
                    // exception from generateKeyPair itself skips the delete.
                    if (chatItem != null) {
                        activity.chatDB.deleteRoom(chatItem.key);
                    }
                }
                break;
            default:
                break;
        }
    }

}
