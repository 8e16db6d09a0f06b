/*
 * A clickable span that colours its link text violet as visited and then opens a user profile from
 * a chat room profile screen. Both branches of the mode switch run the same steps, so the mode
 * does not change what a click does.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.vontobelcoaching.guide.R;

public final class ChatRoomLinkSpan extends ClickableSpan {
   public final int mode;
   public final ChatRoomProfileActivity activity;
   public final SpannableString text;
   /**
    * Exclusive end offset of the coloured range. Colouring always starts at offset 0 of text.
    */
   public final int end;
   public final TextView view;
   public final String roomName;

   public ChatRoomLinkSpan(ChatRoomProfileActivity activity, SpannableString text, int end, TextView view, String roomName, int mode) {
      super();
      this.mode = mode;
      this.activity = activity;
      this.text = text;
      this.end = end;
      this.view = view;
      this.roomName = roomName;
   }

   @Override
   public final void onClick(View clickedView) {
      ChatRoomProfileActivity activity = this.activity;
      switch (this.mode) {
      case 0: {
         this.text.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_violet)), 0, this.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         // setText is called again with the same SpannableString so that the TextView redraws with
         // the new colour span.
         this.view.setText(this.text);
         ChatItem chatItem = activity.chatRoom;
         // roomName is passed in the same position where ClickableLinkSpan passes a user id,
         // together with the current room's key and image URL.
         ChatRoomProfileActivity.startUserProfile(activity, this.roomName, chatItem.key, chatItem.imageUrl);
         return;
      }
      default: {
         this.text.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_violet)), 0, this.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         this.view.setText(this.text);
         ChatItem chatItem = activity.chatRoom;
         ChatRoomProfileActivity.startUserProfile(activity, this.roomName, chatItem.key, chatItem.imageUrl);
         return;
      }
      }
   }
}
