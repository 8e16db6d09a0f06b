/*
 * A dialog button handler whose mode, fixed at construction, decides whether a click does nothing
 * or starts a runtime permission request.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.DialogInterface;

import app.ui.MultiPermissionListener;

/** Modes 0 and 1 only dismiss the dialog; any other mode requests the microphone permission. */
public final class RecordAudioPermissionListener implements DialogInterface.OnClickListener {
   public final int mode;
   public final CustomHolderMessagesActivity activity;

   public RecordAudioPermissionListener(CustomHolderMessagesActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.mode) {
      case 0:
      case 1:
         break;
      default: {
         // Only the microphone permission is requested. The result goes to a
         // MultiPermissionListener that is built with this listener and the value 2.
         String[] permissions = {"android.permission.RECORD_AUDIO"};
         MultiPermissionListener listener = new MultiPermissionListener(this, 2);
         this.activity.requestPermissionsWithListener(permissions, listener);
         break;
      }
      }
   }
}
