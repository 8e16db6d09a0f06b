/*
 * Fills ChatDB with one hotel, one room in it, two users and three messages, then checks unread
 * counts, the read and removed flags and what a room lists. message builds a text message in room1
 * of hotel h1, marked as sent, with the given sender, content, time and read flag. setMe names the
 * current user, whose own messages the unread counts leave out.
 */
package com.cyrotia.audioguide.data.sqllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrotia.audioguide.ui.activities.chat.ChatHotel;
import com.cyrotia.audioguide.ui.activities.chat.ChatItem;
import com.cyrotia.audioguide.ui.activities.chat.ChatMessageData;
import com.cyrotia.audioguide.ui.activities.chat.ChatUser;
import com.stfalcon.chatkit.sample.common.data.model.Message;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatDBTest {
    /**
     * read and sent are strings, so they are passed as the text "true" or "false".
     */
    private static ChatMessageData message(String id, String sender, String content, long created, String read) {
        ChatMessageData m = new ChatMessageData();
        m.id = id;
        m.roomId = "room1";
        m.hotelId = "h1";
        m.senderId = sender;
        m.content = content;
        m.type = "TEXT";
        m.createdTime = created;
        m.read = read;
        m.sent = "true";
        return m;
    }

    @Test
    public void roomMessagesAndUnreadCounts() {
        ChatDB db = ChatDB.getInstance();
        ChatHotel hotel = new ChatHotel();
        hotel.id = "h1";
        db.insertOrUpdateChatHotel(hotel);
        ChatItem room = new ChatItem();
        room.key = "room1";
        room.imageUrl = "h1";
        db.insertChatRoomIfNotExistOrChangeNamePublicKeyStatus(room);
        for (String id : new String[]{"me", "anna"}) {
            ChatUser user = new ChatUser();
            user.id = id;
            // Nicknames are upper case, so "ANNA" below shows the name comes from the user table
            // and not from the sender id.
            user.nickname = id.toUpperCase();
            db.insertChatUserIfNotExistOrChangeName(user);
        }
        ChatUser me = new ChatUser();
        me.id = "me";
        // Set after the users exist and before any count; m2, sent by "me", is then not counted as
        // unread.
        db.setMe(me);

        db.insertMessage(message("m1", "anna", "hello", 1000L, "false"), false);
        db.insertMessage(message("m2", "me", "hi", 2000L, "false"), false);
        db.insertMessage(message("m3", "anna", "seen", 3000L, "true"), false);
        // a message already stored is kept unless replaced
        db.insertMessage(message("m1", "anna", "other", 1000L, "false"), false);

        // only others' unread messages count
        assertEquals(1, db.getUnreadMessagesInRoom("room1"));
        // h1 has only room1, so the hotel count equals the room count.
        assertEquals(1, db.getUnreadMessagesInHotel("h1"));
        assertTrue(db.isAtLeastOneMessageUnread());
        // m1 was anna's only unread message; m3 was stored already read.
        db.setMessageIsRead("m1", "true");
        assertEquals(0, db.getUnreadMessagesInRoom("room1"));
        assertFalse(db.isAtLeastOneMessageUnread());

        // Removal hides m2 from the room list, yet getNbrOfMessagesInRoom still counts all 3.
        db.setMessageIsRemoved("m2", "true", "false");
        List<Message> shown = db.getMessagesByRoomId("room1");
        assertEquals(2, shown.size());
        // Listed oldest first, m1 at 1000 ms and then m3 at 3000 ms; m1 keeps its first text, not
        // "other".
        assertEquals("hello", shown.get(0).getText());
        assertEquals("ANNA", shown.get(0).getUser().getName());
        assertEquals("seen", shown.get(1).getText());
        assertEquals(1, db.getChatEntriesNotSent(false).size());
        assertEquals(3, db.getNbrOfMessagesInRoom("room1"));
    }
}
