/*
 * A UI-thread follow-up posted by MessagePollingTask, which reaches the chat screen through the
 * poller's activity field.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import com.stfalcon.chatkit.sample.common.data.model.Message;

import java.util.ArrayList;

/** Mode 0 removes deleted messages from the list, any other mode hides the input. */
public final class MessageUpdateRunnable implements Runnable {
   public final int mode;
   public final MessagePollingTask poller;

   public MessageUpdateRunnable(MessagePollingTask poller, int mode) {
      this.mode = mode;
      this.poller = poller;
   }

   @Override
   public final void run() {
      MessagePollingTask poller = this.poller;
      switch (this.mode) {
      case 0: {
         ParentMessagesActivity messagesActivity = poller.activity;
         // All removed messages for the room are read again from the database, not only those from
         // the last poll, and all of them are passed to the adapter's delete.
         ArrayList<Message> removedMessages = messagesActivity.chatDb.getRemovedMessagesByRoomId(messagesActivity.roomId);
         messagesActivity.messagesAdapter.delete(removedMessages);
         return;
      }
      default: {
         poller.getClass();
         // Posted when the poller sees room status 2 or 4.
         poller.activity.updateInputVisibility(false);
         return;
      }
      }
   }
}
