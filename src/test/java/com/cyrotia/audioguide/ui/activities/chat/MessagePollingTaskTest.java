/*
 * Checks that an open chat room pulls other users' messages from the test server, opens the sealed
 * content with the room's key and shows it. Before each test a GuideServer starts on the stub data
 * at a free port, the guide.server system property points the app at it, and a device token issued
 * by the server is stored. The test queues sealed messages on the server before the room opens,
 * then waits first for the database and then for the adapter to fill.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.model.chat.ChatRoomUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.GuideServer;

/** An open room fetches the others' messages from the server and opens them with the room key. */
@RunWith(RobolectricTestRunner.class)
public class MessagePollingTaskTest {
    private GuideServer server;

    @Before
    public void startServer() throws Exception {
        server = new GuideServer(Paths.get("stubs/server/data"));
        // Port 0 lets the server pick a free port; start returns the port it bound, which goes
        // into the URL.
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        HotelInfoPreferences.storeToken(server.state().registerDevice("d1").token);
    }

    @After
    public void stopServer() {
        server.stop();
        ChatFixture.drop();
    }

    /**
     * Every message built here belongs to room r1 of hotel h1 and comes from u2, the other member
     * the test adds.
     */
    private static JsonObject message(String id, String type, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("roomId", "r1");
        m.addProperty("hotelId", "h1");
        m.addProperty("senderId", "u2");
        m.addProperty("type", type);
        m.addProperty("content", content);
        return m;
    }

    private static String seal(String text, String publicKey) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        // The sealed box is 48 bytes longer than the plain text, the overhead libsodium adds for
        // the ephemeral public key and the MAC.
        byte[] sealed = new byte[plain.length + 48];
        AGApplication.lazySodium.cryptoBoxSeal(sealed, plain, plain.length, Base64.decode(publicKey, Base64.NO_WRAP));
        return Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    @Test
    public void othersSealedMessagesAreOpenedAndShown() throws Exception {
        ChatDB db = ChatFixture.freshDb();
        ChatFixture.user(db, "me1", "Me", true);
        ChatFixture.user(db, "u2", "Anna", false);
        // keys[0] is the room's public key, used below to seal what Anna sends.
        String[] keys = ChatFixture.room(db, "r1", "Lobby", 1, "me1", "me1", "u2");
        // Sets u2's status in r1 to active before any message is queued.
        db.setRoomUserStatus("r1", "u2", 1L, ChatRoomUser.STATUS_ACTIVE, "true");
        JsonArray messages = new JsonArray();
        messages.add(message("a1", "TEXT", seal("Hello from Anna", keys[0])));
        messages.add(message("a2", "GPS", seal("{\"lat\":47.0504812,\"lng\":8.3063549}", keys[0])));
        JsonObject payload = new JsonObject();
        payload.add("messages", messages);
        server.state().sendChat(payload);

        ActivityController<CustomHolderMessagesActivity> room = Robolectric.buildActivity(CustomHolderMessagesActivity.class,
                new Intent().putExtra("roomId", "r1")).setup();
        // Polls up to 100 times at 50 ms until both messages are in the database.
        for (int i = 0; i < 100 && db.getNbrOfMessagesInRoom("r1") < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals("Hello from Anna", db.getChatEntryById("a1").content);
        // The GPS JSON is stored as GPS:lat,lng with five decimals, so 47.0504812 becomes 47.05048
        // and 8.3063549 becomes 8.30635.
        assertEquals("GPS:47.05048,8.30635", db.getChatEntryById("a2").content);
        // the room shows them (at the latest when it comes to the front again)
        room.pause().stop().restart().resume();
        // Idling the main looper on each round lets posted UI updates run, so the adapter can
        // reach two items.
        for (int i = 0; i < 100 && room.get().messagesAdapter.getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, room.get().messagesAdapter.getItemCount());
    }
}
