/*
 * This test checks that inviting a guest to a private room from the rooms list stores an invited
 * membership holding the room's private key, sealed so that only the guest's key pair opens it. It
 * builds a new chat database by hand with me1, guest u2 (with a real key pair), hotel h1, a lobby
 * both users are in and a private room only me1 is in. It then stores the private room's key under
 * its id. The list is opened for u2 from the lobby, the private room is picked and the dialog is
 * confirmed. The stored key is then unsealed with the guest's pair and compared with the room's
 * private key.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.data.sqllite.ChatDBHelper;
import com.cyrotia.model.chat.ChatRoomUser;
import com.vontobelcoaching.guide.R;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomsListActivityTest {
    /**
     * The id becomes both key and upper-cased title. totalCount carries the type passed in (1 for
     * the lobby, 2 for the private room), imageUrl carries the hotel id "h1", and extraInfo
     * carries the public key.
     */
    private static ChatItem room(String id, int type, String publicKey) {
        ChatItem room = new ChatItem();
        room.key = id;
        room.title = id.toUpperCase();
        room.link = "me1";
        room.imageUrl = "h1";
        room.totalCount = type;
        room.timestamp = 1L;
        room.extraInfo = publicKey;
        return room;
    }

    /** Other tests of the chat database start from an empty one. */
    @After
    public void dropChatDatabase() {
        // Clearing the singleton and deleting the file makes the next getInstance() build an empty
        // database.
        ReflectionHelpers.setStaticField(ChatDB.class, "instance", null);
        new java.io.File(ChatDBHelper.DATABASE_FULL_NAME).delete();
    }

    @Test
    public void invitingAUserSealsTheRoomKeyForThem() {
        AppData.getInstance().setNormalStart();
        AppPreferences.sInstance.setHotelCityId("c1");
        // the chat database outlives a test: start each one with a new one
        ReflectionHelpers.setStaticField(ChatDB.class, "instance", null);
        new java.io.File(ChatDBHelper.DATABASE_FULL_NAME).delete();
        ChatDB db = ChatDB.getInstance();
        ChatUser me = new ChatUser();
        me.id = "me1";
        me.isMe = "true";
        db.insertChatUserIfNotExistOrChangeName(me);
        // generateKeyPair() returns the public key at index 0 and the private key at index 1. The
        // guest's public half goes on the user record, and the test keeps the private half to
        // unseal with.
        String[] guestKeys = ParentMessagesActivity.generateKeyPair();
        ChatUser guest = new ChatUser();
        guest.id = "u2";
        guest.nickname = "Anna";
        guest.publicKey = guestKeys[0];
        db.insertChatUserIfNotExistOrChangeName(guest);
        ChatHotel hotel = new ChatHotel();
        hotel.id = "h1";
        hotel.name = "Hotel One";
        db.insertOrUpdateChatHotel(hotel);
        String[] roomKeys = ParentMessagesActivity.generateKeyPair();
        // The guest is already in the lobby but not in "friends", so only "friends" can be
        // offered.
        db.insertChatRoomByMyOwn(room("lobby", 1, "pk"), Arrays.asList("me1", "u2"), "sk");
        db.insertChatRoomByMyOwn(room("friends", 2, roomKeys[0]), Arrays.asList("me1"), roomKeys[1]);
        HashMap<String, String> cipherKeys = new HashMap<>();
        cipherKeys.put("friends", roomKeys[1]);
        // This is the key the invite is expected to seal for the guest.
        AppPreferences.sInstance.putStringMap("cipherKeys", cipherKeys);

        // The guest to invite is "u2", and "lobby" is the room the list is opened from.
        ChatRoomsListActivity activity = Robolectric.buildActivity(ChatRoomsListActivity.class,
                new Intent().putExtra("userId", "u2").putExtra("roomId", "lobby")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the header and the one private room the guest is not in yet
        assertEquals(2, list.getAdapter().getItemCount());
        // Room rows are tagged with their room id.
        list.findViewWithTag("friends").performClick();
        // The dialog's negative button is the confirming one, as in the other chat screens'
        // dialogs.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negativeButton).performClick();

        ChatSessionUser invited = db.getRoomUser("friends", "u2");
        assertNotNull(invited);
        assertEquals(ChatRoomUser.STATUS_INVITED, invited.getStatus());
        // The stored key is a Base64 sealed box. Opening it yields 48 bytes fewer, the fixed
        // sealed-box overhead, and must equal the Base64 private key of "friends".
        byte[] sealed = Base64.decode(invited.getRoomPrivateKey(), Base64.NO_WRAP);
        byte[] opened = new byte[sealed.length - 48];
        assertTrue(AGApplication.lazySodium.cryptoBoxSealOpen(opened, sealed, sealed.length,
                Base64.decode(guestKeys[0], Base64.NO_WRAP), Base64.decode(guestKeys[1], Base64.NO_WRAP)));
        assertEquals(roomKeys[1], Base64.encodeToString(opened, Base64.NO_WRAP));
    }
}
