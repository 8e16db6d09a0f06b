/*
 * A chat room user record that adds a user name, a hotel id and a confirmation flag stored as a
 * string. It overrides the parent's hotel id accessors with its own field.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import com.cyrotia.model.chat.ChatRoomUser;

public final class ChatSessionUser extends ChatRoomUser {
   public String userName;
   public String hotelId;
   /** "false" while the server has not yet received this membership. */
   public String confirmed;

   public final String getConfirmed() {
      return this.confirmed;
   }

   public final String getUserName() {
      return this.userName;
   }

   @Override
   public final String getHotelId() {
      return this.hotelId;
   }

   @Override
   public final void setHotelId(String hotelId) {
      this.hotelId = hotelId;
   }
}
