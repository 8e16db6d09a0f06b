/*
 * Tests the chat room screen for the device's own room r1. Setup builds the server from a data
 * directory, stores a device token, resets the ChatDB singleton and deletes its file. It then
 * inserts the user me1, the hotel h1 and the room r1 with a new key pair, stores the secret key in
 * the cipherKeys preference map, and opens the room. One test sends text and opens the sealed copy
 * on the server with the pair; two others drive the attachment menu.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.data.sqllite.ChatDBHelper;
import com.google.gson.JsonObject;
import com.stfalcon.chatkit.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.filter.GridPopupMenu;
import app.filter.MarkerStyle;
import app.prefs.AppPreferences;
import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class CustomHolderMessagesActivityTest {
    private GuideServer server;
    private ChatDB db;
    /**
     * The room key pair: index 0 public, index 1 secret, as cryptoBoxSealOpen takes them.
     */
    private String[] keys;
    private CustomHolderMessagesActivity activity;

    /** This device's user "me1" owns the general room "r1" of partner "h1", shown on the room screen. */
    @Before
    public void openOwnRoom() throws Exception {
        server = new GuideServer(Paths.get("stubs/server/data"));
        // start(0) binds a free port; the app finds the server through this system property.
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        // The token of the newly registered device d1 lets the app talk to the server.
        HotelInfoPreferences.storeToken(server.state().registerDevice("d1").token);
        AppData.getInstance().setNormalStart();
        AppPreferences.sInstance.setHotelCityId("c1");
        // the chat database outlives a test: start each one with a new one
        ReflectionHelpers.setStaticField(ChatDB.class, "instance", null);
        new java.io.File(ChatDBHelper.DATABASE_FULL_NAME).delete();
        db = ChatDB.getInstance();
        ChatUser me = new ChatUser();
        me.id = "me1";
        me.nickname = "Me";
        // Flags are stored as the strings "true" and "false"; "true" marks the device's own user.
        me.isMe = "true";
        db.insertChatUserIfNotExistOrChangeName(me);
        ChatHotel hotel = new ChatHotel();
        hotel.id = "h1";
        hotel.allowed = "true";
        db.insertOrUpdateChatHotel(hotel);
        keys = ParentMessagesActivity.generateKeyPair();
        ChatItem room = new ChatItem();
        room.key = "r1";
        room.title = "Friends";
        room.link = "me1";
        room.imageUrl = "h1";
        room.totalCount = 1;
        room.timestamp = 1L;
        // The public key goes into extraInfo; the secret key is passed separately just below.
        room.extraInfo = keys[0];
        db.insertChatRoomByMyOwn(room, Arrays.asList("me1"), keys[1]);
        HashMap<String, String> cipherKeys = new HashMap<>();
        cipherKeys.put("r1", keys[1]);
        // The secret key is also kept by room id in the preference map.
        AppPreferences.sInstance.putStringMap("cipherKeys", cipherKeys);

        activity = Robolectric.buildActivity(CustomHolderMessagesActivity.class,
                new Intent().putExtra("roomId", "r1")).setup().get();
    }

    /** Other tests of the chat database start from an empty one. */
    @After
    public void stopServer() {
        server.stop();
        // Both the singleton and the file are cleared, the same as in setup.
        ReflectionHelpers.setStaticField(ChatDB.class, "instance", null);
        new java.io.File(ChatDBHelper.DATABASE_FULL_NAME).delete();
    }

    @Test
    public void typedTextIsStoredShownAndSentSealedWithTheRoomKey() throws Exception {
        EditText input = activity.findViewById(R.id.messageInput);
        input.setText("Hello lobby");
        activity.findViewById(R.id.messageSendButton).performClick();

        // A successful send clears the input.
        assertEquals("", input.getText().toString());
        // The message is stored once and shown once.
        assertEquals(1, db.getMessagesByRoomId("r1").size());
        assertEquals("Hello lobby", db.getMessagesByRoomId("r1").get(0).getText());
        assertEquals(1, activity.messagesAdapter.getItemCount());
        String id = db.getMessagesByRoomId("r1").get(0).getId();
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, for the stored message to be
        // marked sent.
        for (int i = 0; i < 100 && !"true".equals(db.getChatEntryById(id).sent); i++) {
            Thread.sleep(50);
        }
        assertEquals("true", db.getChatEntryById(id).sent);
        JsonObject sent = server.state().getChat(0, "me1").getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("r1", sent.get("roomId").getAsString());
        // Content arrives Base64 without line breaks; a sealed box adds 48 bytes (32-byte
        // ephemeral key, 16-byte MAC), so the 11 bytes of "Hello lobby" arrive as 59.
        byte[] sealed = Base64.decode(sent.get("content").getAsString(), Base64.NO_WRAP);
        byte[] plain = new byte[sealed.length - 48];
        assertTrue(AGApplication.lazySodium.cryptoBoxSealOpen(plain, sealed, sealed.length,
                Base64.decode(keys[0], Base64.NO_WRAP), Base64.decode(keys[1], Base64.NO_WRAP)));
        assertEquals("Hello lobby", new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void attachmentMenuOffersSendingAndOpensTheMapForALocation() {
        activity.findViewById(R.id.attachmentButton).performClick();
        GridPopupMenu menu = activity.popupMenu;
        assertTrue(menu.popupWindow.isShowing());
        // every row is shown, its label on the menu's own opaque colour, not on the white popup
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(menu.items.size(), menu.gridView.getChildCount());
        int background = ((ColorDrawable) menu.contentView.getBackground()).getColor();
        assertEquals(0xFF, Color.alpha(background));
        TextView label = menu.gridView.getChildAt(0).findViewById(com.vontobelcoaching.guide.R.id.title);
        assertNotEquals(background, label.getCurrentTextColor());
        int location = -1;
        for (int i = 0; i < menu.items.size(); i++) {
            // Size 13 marks the location entry; the last match wins.
            if (((MarkerStyle) menu.items.get(i)).size == 13) {
                location = i;
            }
        }
        // images, camera, voice, video and location, then the room settings
        assertEquals(5, ((MarkerStyle) menu.items.get(menu.items.size() - 1)).size);
        assertTrue(location >= 0);
        // No view is passed; the position and id are both the item index.
        menu.gridView.performItemClick(null, location, location);

        // Choosing an item dismisses the menu.
        assertFalse(menu.popupWindow.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("chat_gps"));
    }

    @Test
    public void roomSettingsItemOpensTheRoomProfile() {
        activity.findViewById(R.id.attachmentButton).performClick();
        GridPopupMenu menu = activity.popupMenu;
        // The settings entry is always last, as the size check in the test above confirms.
        int settings = menu.items.size() - 1;
        menu.gridView.performItemClick(null, settings, settings);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("r1", next.getStringExtra("roomId"));
        ChatRoomProfileActivity profile = Robolectric.buildActivity(ChatRoomProfileActivity.class, next).setup().get();
        // The profile's name field shows the room title.
        assertEquals("Friends", ((EditText) profile.findViewById(com.vontobelcoaching.guide.R.id.name)).getText().toString());
    }
}
