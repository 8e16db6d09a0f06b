/*
 * This test checks ChatSyncTask.call() when a room's stored private key no longer matches its
 * public key. The task is expected to make a new key pair for the room and store my sealed copy of
 * the new private key. It must then send the pending message encrypted with the new pair and mark
 * the message sent. The setup starts a server, stores a device token and builds a new database
 * holding me1 with a real key pair and room r1. It overwrites r1's stored private key and inserts
 * an unsent text message. The helper open() unseals both my copy of the key and the message
 * content sent to the server.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class ChatSyncTaskTest {
    private GuideServer server;

    @After
    public void stopServer() {
        server.stop();
        ChatFixture.drop();
    }

    /**
     * The input is Base64 with NO_WRAP. The plain buffer is 48 bytes shorter, the sealed-box
     * overhead, and the test fails if opening with the given pair does not succeed.
     */
    private static byte[] open(String sealedBase64, String publicKey, String privateKey) {
        byte[] sealed = Base64.decode(sealedBase64, Base64.NO_WRAP);
        byte[] plain = new byte[sealed.length - 48];
        assertTrue(AGApplication.lazySodium.cryptoBoxSealOpen(plain, sealed, sealed.length,
                Base64.decode(publicKey, Base64.NO_WRAP), Base64.decode(privateKey, Base64.NO_WRAP)));
        return plain;
    }

    @Test
    public void aRoomKeyThatNoLongerFitsIsRenewedBeforeTheMessageGoesOut() throws Exception {
        server = new GuideServer(Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        HotelInfoPreferences.storeToken(server.state().registerDevice("d1").token);
        ChatDB db = ChatFixture.freshDb();
        String[] myKeys = ParentMessagesActivity.generateKeyPair();
        ChatUser me = new ChatUser();
        me.id = "me1";
        me.isMe = "true";
        me.publicKey = myKeys[0];
        db.insertChatUserIfNotExistOrChangeName(me);
        // The fixture returns r1's key pair, with the public key at index 0.
        String[] oldKeys = ChatFixture.room(db, "r1", "Lobby", 1, "me1", "me1");
        // the stored private key belongs to another pair
        HashMap<String, String> cipherKeys = AppPreferences.sInstance.getStringMap("cipherKeys");
        // The stored key becomes the private half of an unrelated pair, so it does not match r1's
        // public key.
        cipherKeys.put("r1", ParentMessagesActivity.generateKeyPair()[1]);
        AppPreferences.sInstance.putStringMap("cipherKeys", cipherKeys);
        ChatMessageData text = new ChatMessageData();
        text.id = "m1";
        text.roomId = "r1";
        text.hotelId = "h1";
        text.senderId = "me1";
        text.type = "TEXT";
        text.content = "Still private";
        text.createdTime = 5L;
        // sent "false" marks the message as pending.
        text.sent = "false";
        db.insertMessage(text, false);

        // call() runs on the test thread and returns true, so its results can be checked without
        // polling.
        assertTrue(new ChatSyncTask(null).call());

        String publicKey = db.getChatRoomById("r1").extraInfo;
        String privateKey = AppPreferences.sInstance.getStringMap("cipherKeys").get("r1");
        // A new public key replaced the fixture's one.
        assertNotEquals(oldKeys[0], publicKey);
        // my copy of the new room key is sealed with my own key
        assertEquals(privateKey, Base64.encodeToString(
                open(db.getRoomUser("r1", "me1").getRoomPrivateKey(), myKeys[0], myKeys[1]), Base64.NO_WRAP));
        // The first message me1 sees on the server must open with the new pair to the original
        // text.
        JsonObject sent = server.state().getChat(0, "me1").getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("Still private", new String(open(sent.get("content").getAsString(), publicKey, privateKey), StandardCharsets.UTF_8));
        // The message is marked sent locally.
        assertEquals("true", db.getChatEntryById("m1").sent);
    }
}
