/*
 * Connects a MediaPlayer completion event back to the screen that started playback, so the play
 * button of one message goes back to its idle state.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.media.MediaPlayer;
import android.widget.ImageView;


/** Resets the play button when audio playback ends, in the live chat (mode 0) or in the history. */
public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
   /**
    * Chooses the cast in onCompletion: 0 needs a CustomHolderMessagesActivity and any other value
    * needs a MessagesHistoryActivity. If the activity does not match the mode, a
    * ClassCastException is thrown when playback ends.
    */
   public final int mode;
   public final ChatCommonParentActivity activity;
   public final ImageView view;
   public final String messageId;

   public AudioCompletionListener(ChatCommonParentActivity activity, ImageView view, String messageId, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.view = view;
      this.messageId = messageId;
   }

   @Override
   public final void onCompletion(MediaPlayer player) {
      switch (this.mode) {
      case 0: {
         CustomHolderMessagesActivity messagesActivity = (CustomHolderMessagesActivity) this.activity;
         messagesActivity.resetPlayButton(this.view, this.messageId);
         return;
      }
      default: {
         ((MessagesHistoryActivity) this.activity).resetPlayButton(this.view, this.messageId);
         return;
      }
      }
   }
}
