/*
 * A dialog button handler that starts a background download of one chat media file, with the media
 * type chosen by the mode.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.DialogInterface;
import android.view.View;

import app.prefs.AppPreferences;

/** Downloads the chosen media as video (mode 0) or audio (any other mode). */
public final class MediaTypeDialogListener implements DialogInterface.OnClickListener {
   public final int mode;
   public final CustomHolderMessagesActivity activity;
   public final View view;
   public final String mediaUrl;
   public final String mediaName;

   public MediaTypeDialogListener(CustomHolderMessagesActivity activity, View view, String mediaUrl, String mediaName, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.view = view;
      this.mediaUrl = mediaUrl;
      this.mediaName = mediaName;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.mode) {
      case 0: {
         // The storage id and cipher key are read from the activity's current chatRoom on each
         // click, not when the listener was built, and the cipher key is looked up by the room's
         // key.
         String storageId = this.activity.chatRoom.extraInfo;
         String cipherKey = AppPreferences.sInstance.getStringMap("cipherKeys").get(this.activity.chatRoom.key);
         // The last argument tells downloadFileInBackground the media kind, and this string is the
         // only difference between the two branches.
         CustomHolderMessagesActivity.downloadFileInBackground(this.activity, this.view, this.mediaUrl, this.mediaName, storageId, cipherKey, "VIDEO");
         return;
      }
      default: {
         String storageId = this.activity.chatRoom.extraInfo;
         String cipherKey = AppPreferences.sInstance.getStringMap("cipherKeys").get(this.activity.chatRoom.key);
         CustomHolderMessagesActivity.downloadFileInBackground(this.activity, this.view, this.mediaUrl, this.mediaName, storageId, cipherKey, "AUDIO");
         return;
      }
      }
   }
}
