/*
 * Handles the toggle group of the call screen. The speaker button switches between loudspeaker and
 * earpiece. The camera button hides or shows the local preview and flips the local video track.
 * All state lives on ChatSessionActivity: its audioManager, buttons, localSurfaceView, mirrorLocal
 * flag and callManager are read and changed here. Any other button id does nothing.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.media.AudioManager;
import android.view.View;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.vontobelcoaching.guide.R;

import org.webrtc.MediaStreamTrack;

import app.ws.ChatCallManager;
import app.ws.LocalMediaStream;

public final class ChatSessionToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
   public final ChatSessionActivity activity;

   public ChatSessionToggleListener(ChatSessionActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
      ChatSessionActivity activity = this.activity;
      if (checkedId == R.id.change_speaker) {
         if (isChecked) {
            activity.changeSpeakerButton.setIcon(activity.getDrawable(R.drawable.ic_loud_speaker));
            activity.audioManager.setSpeakerphoneOn(true);
            // Both speaker states keep MODE_IN_COMMUNICATION, and only the speakerphone flag changes.
            activity.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
         } else {
            activity.changeSpeakerButton.setIcon(activity.getDrawable(R.drawable.ic_quiet_speaker));
            activity.audioManager.setSpeakerphoneOn(false);
            activity.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
         }
      } else if (checkedId == R.id.turn_camera) {
         MaterialButton cameraButton = activity.turnCameraButton;
         if (isChecked) {
            // Checked means the camera is off, so the icon shows the off state and the preview is
            // hidden.
            cameraButton.setIcon(activity.getDrawable(R.drawable.ic_camera_off));
            // The local view keeps its layout space
            // while hidden.
            activity.localSurfaceView.setVisibility(View.INVISIBLE);
         } else {
            cameraButton.setIcon(activity.getDrawable(R.drawable.ic_video_call));
            activity.localSurfaceView.setVisibility(View.VISIBLE);
         }

         // The mirror flag is applied and then inverted on every camera toggle, in either
         // direction, so mirroring alternates from one toggle to the next.
         activity.localSurfaceView.setMirror(activity.mirrorLocal);
         activity.mirrorLocal ^= true;
         ChatCallManager callManager = activity.callManager;
         // Without a call manager or a local stream, only the UI changes and no track is touched.
         if (callManager != null) {
            LocalMediaStream participant = callManager.localMedia;
            if (participant != null) {
               try {
                  if (false) {
                     throw (InterruptedException) null;
                  }
                  // Toggle the local track on or off
                  MediaStreamTrack track = participant.videoTrack;
                  if (track != null) {
                     // The track's enabled state is inverted rather than set from isChecked, so it
                     // follows the button only as long as both started in the same state.
                     track.setEnabled(!track.enabled());
                  }
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }
         }
      } else {
         activity.getClass();
      }

   }
}
