/*
 * Runs the later steps of a ChatSessionActivity's call setup, chosen by mode. Mode 0 reports a
 * connection error and leaves the screen. Mode 1 schedules mode 2 for 250 ms later. Any other
 * value finishes setup: it syncs the camera toggle, invites the partner and makes the end-call
 * button checkable.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.os.Handler;
import android.widget.Toast;

import com.cyrotia.audioguide.openvidu.models.SessionInviteRequest;
import com.vontobelcoaching.guide.R;

import app.ws.ChatCallManager;

public final class ChatSessionRunnable implements Runnable {
   public final int mode;
   public final ChatSessionActivity activity;

   public ChatSessionRunnable(ChatSessionActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void run() {
      ChatSessionActivity activity = this.activity;
      switch (this.mode) {
      case 0: {
         // The toast names the server URL so the user sees which connection failed, and
         // onBackPressed then leaves the session screen.
         Toast.makeText(activity, "Error connecting to " + activity.openViduUrl, Toast.LENGTH_LONG).show();
         activity.onBackPressed();
         return;
      }
      case 1: {
         activity.getClass();
         // A Handler built with no arguments uses the calling thread's Looper, so mode 2 runs on
         // that same thread a quarter of a second later.
         new Handler().postDelayed(new ChatSessionRunnable(activity, 2), 250L);
         return;
      }
      default: {
         if (activity.onlyAudio) {
            // For audio-only sessions the camera button is checked. This fires the group's checked
            // listener, such as ChatSessionToggleListener, which hides the local view and flips
            // the video track.
            activity.toggleGroup.check(R.id.turn_camera);
         }

         ChatCallManager callManager = activity.callManager;
         String chatUserId = activity.chatUserId;
         // Invite the other user only while nobody else has joined the session
         if (callManager.remoteParticipant == null) {
            SessionInviteRequest request = new SessionInviteRequest(chatUserId);
            activity.runTaskInFragment(new ChatSessionActivity.SendInviteRequest(), request, "SEND_INVITE");
         }

         activity.finishCallButton.setCheckable(true);
         return;
      }
      }
   }
}
