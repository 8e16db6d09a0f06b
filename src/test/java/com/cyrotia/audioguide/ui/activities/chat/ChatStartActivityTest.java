/*
 * These tests cover the partner start screen ChatStartActivity, which lists a partner's chat
 * entries. Before each test, the chat database is rebuilt from an empty file with this device's
 * user, partner h1 with its admin p1 and a general room r1. r1's private key is stored, and the
 * screen is opened for h1. One test checks that the direct-message row creates a room owned by
 * this user, holding two users and a new stored key, and opens the messages screen. Another checks
 * that the new-room row asks first and, on yes, creates a private room of this user. The last
 * checks that the screen opened without a hotel builds an empty list again when it comes back.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.data.sqllite.ChatDBHelper;
import com.vontobelcoaching.guide.R;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ChatStartActivityTest {
    /**
     * The database, screen and list are set before each test and read by the tests.
     */
    private ChatDB db;
    private ChatStartActivity activity;
    private RecyclerView list;

    /** This device's user "me1" and partner "h1" with its admin "p1" and a general room "r1". */
    @Before
    public void openPartnerRooms() {
        AppData.getInstance().setNormalStart();
        AppPreferences.sInstance.setHotelCityId("c1");
        // the chat database outlives a test: start each one with a new one
        ReflectionHelpers.setStaticField(ChatDB.class, "instance", null);
        new java.io.File(ChatDBHelper.DATABASE_FULL_NAME).delete();
        db = ChatDB.getInstance();
        ChatUser me = new ChatUser();
        me.id = "me1";
        me.nickname = "Me";
        me.isMe = "true";
        db.insertChatUserIfNotExistOrChangeName(me);
        ChatUser partner = new ChatUser();
        partner.id = "p1";
        partner.nickname = "Front desk";
        // p1 is tied to "h1" through adminByHotelId. The direct-message room is expected to hold
        // this user and one other.
        partner.adminByHotelId = "h1";
        db.insertChatUserIfNotExistOrChangeName(partner);
        ChatHotel hotel = new ChatHotel();
        hotel.id = "h1";
        hotel.name = "Hotel One";
        // The hotel is marked allowed.
        hotel.allowed = "true";
        db.insertOrUpdateChatHotel(hotel);
        ChatItem lobby = new ChatItem();
        lobby.key = "r1";
        lobby.title = "Lobby";
        lobby.imageUrl = "h1";
        // The lobby belongs to p1, has type 1 and public key "pk". Its private key "sk" is stored
        // just below under "r1".
        lobby.link = "p1";
        lobby.totalCount = 1;
        lobby.timestamp = 0L;
        lobby.extraInfo = "pk";
        db.insertChatRoomIfNotExistOrChangeNamePublicKeyStatus(lobby);
        HashMap<String, String> keys = new HashMap<>();
        keys.put("r1", "sk");
        AppPreferences.sInstance.putStringMap("cipherKeys", keys);
        // The screen is opened for partner "h1".
        activity = Robolectric.buildActivity(ChatStartActivity.class,
                new Intent().putExtra("hotelIdExtras", "h1")).setup().get();
        list = activity.findViewById(R.id.recyclerView);
    }

    /** Other tests of the chat database start from an empty one. */
    @After
    public void dropChatDatabase() {
        ReflectionHelpers.setStaticField(ChatDB.class, "instance", null);
        new java.io.File(ChatDBHelper.DATABASE_FULL_NAME).delete();
    }

    @Test
    public void partnerListOffersDirectMessageAndCreatesItsRoomOnClick() {
        // newRoom, the direct-message entry, then the partner's general room
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows are tagged, here with the room id "r1".
        assertNotNull(list.findViewWithTag("r1"));
        list.findViewWithTag("directMessageToPartner").performClick();

        // The click creates the direct room right away, so the database can be read without
        // waiting.
        String roomId = db.getChatRoomIdForDirectPartner("h1");
        assertNotNull(roomId);
        // The new room's link is this user's id, and it holds two users.
        assertEquals("me1", db.getChatRoomById(roomId).link);
        assertEquals(2, db.getAllChatUsersInChatRoom(roomId).size());
        // A private key for the new room is stored under its id.
        assertNotNull(AppPreferences.sInstance.getStringMap("cipherKeys").get(roomId));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomHolderMessagesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(roomId, next.getStringExtra("roomId"));
        // The messages screen is told to ignore the invited status.
        assertEquals(true, next.getBooleanExtra("ignoreStatusInvited", false));
    }

    @Test
    public void newRoomAsksFirstAndCreatesAnOwnRoomOnYes() {
        list.findViewWithTag("newRoom").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.chat_new_room),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The confirming answer sits on the dialog's negative button and is labelled answer_yes.
        View yes = dialog.findViewById(R.id.dialog_negativeButton);
        assertEquals(activity.getString(R.string.answer_yes), ((TextView) yes).getText().toString());
        yes.performClick();

        // The dialog is dismissed before the messages screen opens.
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomHolderMessagesActivity.class.getName(), next.getComponent().getClassName());
        ChatItem room = db.getChatRoomById(next.getStringExtra("roomId"));
        // The new room has type 2, hotel "h1" and this user as its link, and its private key is
        // stored under its id.
        assertEquals(2, room.totalCount);
        assertEquals("h1", room.imageUrl);
        assertEquals("me1", room.link);
        assertNotNull(AppPreferences.sInstance.getStringMap("cipherKeys").get(room.key));
    }

    @Test
    public void partnersListBuildsAgainWhenAPartnerHasNoRoomOfItsOwnHere() {
        // "h1" has no room with its own id; the list is built again when the screen comes back
        ActivityController<ChatStartActivity> partners = Robolectric.buildActivity(ChatStartActivity.class).setup();
        partners.pause().stop().restart().resume();
        assertEquals(0, partners.get().adapter.getItemCount());
    }
}
