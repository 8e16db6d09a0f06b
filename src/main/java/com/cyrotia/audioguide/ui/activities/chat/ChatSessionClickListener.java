/*
 * Click handler for two buttons of a ChatSessionActivity, chosen by the mode fixed at
 * construction.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.view.View;

import org.webrtc.CameraVideoCapturer;

import app.ws.LocalMediaStream;

/** Mode 0 leaves the session, any other mode switches the camera. */
public final class ChatSessionClickListener implements View.OnClickListener {
   public final int mode;
   public final ChatSessionActivity activity;

   public ChatSessionClickListener(ChatSessionActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      ChatSessionActivity activity = this.activity;
      switch (this.mode) {
      case 0: {
         activity.onBackPressed();
         return;
      }
      default: {
         // If there is no local media stream or capturer yet, for example before the call has
         // produced local media, the switch is skipped silently.
         LocalMediaStream participant = activity.callManager.localMedia;
         if (participant != null) {
            CameraVideoCapturer capturer = participant.capturer;
            if (capturer != null) {
               // With a null handler, no callback reports whether the camera switch succeeded.
               capturer.switchCamera(null);
            }
         }

         return;
      }
      }
   }
}
