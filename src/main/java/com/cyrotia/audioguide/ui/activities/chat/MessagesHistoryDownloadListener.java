/*
 * Starts a media download for a chat history item when its dialog button is clicked. The item's
 * extraInfo, the anchor view, the file id and the file name are passed to
 * MessagesHistoryActivity.startMediaDownload together with a cipher key looked up by the item's
 * key in the "cipherKeys" string map of AppPreferences. Mode 0 requests the media as "VIDEO" and
 * any other mode as "AUDIO".
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.DialogInterface;
import android.view.View;

import app.prefs.AppPreferences;

public final class MessagesHistoryDownloadListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MessagesHistoryActivity historyActivity;
    public final ChatMessage item;
    public final View anchorView;
    public final String fileId;
    public final String fileName;

    public MessagesHistoryDownloadListener(MessagesHistoryActivity historyActivity, ChatMessage item, View view, String fileId, String fileName, int mode) {
        this.mode = mode;
        this.historyActivity = historyActivity;
        this.item = item;
        this.anchorView = view;
        this.fileId = fileId;
        this.fileName = fileName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                String id = this.item.chatItem.extraInfo;
                // The key is read at click time, so a key stored after the dialog opened is still
                // used.
                String cipherKeyHex = AppPreferences.sInstance.getStringMap("cipherKeys").get(this.item.chatItem.key);
                MessagesHistoryActivity.startMediaDownload(this.historyActivity, this.anchorView, this.fileId, this.fileName, id, cipherKeyHex, "VIDEO");
                break;
            }
            default: {
                String id = this.item.chatItem.extraInfo;
                String cipherKeyHex = AppPreferences.sInstance.getStringMap("cipherKeys").get(this.item.chatItem.key);
                MessagesHistoryActivity.startMediaDownload(this.historyActivity, this.anchorView, this.fileId, this.fileName, id, cipherKeyHex, "AUDIO");
                break;
            }
        }
    }
}
