package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.data.sqllite.ChatDBHelper;
import com.cyrotia.audioguide.ui.activities.ManageData;
import com.cyrotia.audioguide.ui.activities.VitalPermissionActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import app.prefs.AppPreferences;
import server.GuideServer;

/** Chat state for the screen tests: a fresh chat database with partner "h1", its users and rooms. */
final class ChatFixture {
    private ChatFixture() {
    }

    /** An empty chat database (it outlives a test otherwise) holding only partner "h1". */
    static ChatDB freshDb() {
        AppData.getInstance().setNormalStart();
        AppPreferences.sInstance.setHotelCityId("c1");
        drop();
        AppPreferences.sInstance.putStringMap("cipherKeys", new HashMap<>());
        ChatDB db = ChatDB.getInstance();
        ChatHotel hotel = new ChatHotel();
        hotel.id = "h1";
        hotel.name = "Hotel One";
        hotel.allowed = "true";
        db.insertOrUpdateChatHotel(hotel);
        return db;
    }

    /** The stand-in server, the app pointed at it and this device registered there as "d1"; stop it after the test. */
    static GuideServer online() throws Exception {
        GuideServer server = HotelServer.start();
        HotelInfoPreferences.storeToken(server.state().registerDevice("d1").token);
        return server;
    }

    /** This device's user "me1" alone in its own room "r1"; returns the room's public and private key. */
    static String[] ownRoom(ChatDB db) {
        user(db, "me1", "Me", true);
        return room(db, "r1", "Friends", 1, "me1", "me1");
    }

    /** A fresh database where this device's user "me1" and Anna ("u2") share the general room "r1". */
    static ChatDB lobby() {
        ChatDB db = freshDb();
        user(db, "me1", "Me", true);
        user(db, "u2", "Anna", false);
        room(db, "r1", "Lobby", 1, "me1", "me1", "u2");
        return db;
    }

    /** The chat database and the process's chat state (polling, sync time, messages seen, open room), as at a new start. */
    static void drop() {
        ReflectionHelpers.setStaticField(ChatDB.class, "instance", null);
        new File(ChatDBHelper.DATABASE_FULL_NAME).delete();
        AppData.getInstance().stopChatDataUpdate();
        AppData.getInstance().setAtLeastOneGeneralRoomHasKeysPair(false);
        ReflectionHelpers.setField(AppData.getInstance(), "lastChatSetCallTime", 0L);
        ChatRoomHelper.getInFlight().clear();
        CustomHolderMessagesActivity.isActive = false;
    }

    static ChatUser user(ChatDB db, String id, String nickname, boolean me) {
        ChatUser user = new ChatUser();
        user.id = id;
        user.nickname = nickname;
        user.isMe = String.valueOf(me);
        db.insertChatUserIfNotExistOrChangeName(user);
        return user;
    }

    /** A room of "h1" made by its owner, the other members invited; returns its public and private key. */
    static String[] room(ChatDB db, String id, String title, int type, String owner, String... members) {
        String[] keys = ParentMessagesActivity.generateKeyPair();
        ChatItem room = new ChatItem();
        room.key = id;
        room.title = title;
        room.link = owner;
        room.imageUrl = "h1";
        room.totalCount = type;
        room.timestamp = 1L;
        room.extraInfo = keys[0];
        db.insertChatRoomByMyOwn(room, Arrays.asList(members), keys[1]);
        HashMap<String, String> cipherKeys = AppPreferences.sInstance.getStringMap("cipherKeys");
        cipherKeys.put(id, keys[1]);
        AppPreferences.sInstance.putStringMap("cipherKeys", cipherKeys);
        return keys;
    }

    /**
     * A guest of partner "60b4e2a10c0ab5449a667101" as the app makes one: the app's start screen registers this device on its first
     * run, and the partner's link leads through its loading screen to its enter screen, which validates the partner.
     * Maria waits in the partner's general room. Stop the server after the test.
     */
    static final class Guest {
        final GuideServer server;
        final Staff staff;
        final String chatId;
        ManageData screen;
        RecyclerView list;

        Guest() throws Exception {
            AppData.getInstance().setNormalStart();
            server = HotelServer.start();
            drop();
            staff = new Staff(server);
            HotelServer.next(HotelServer.start(new Intent()));
            chatId = server.state().user(HotelInfoPreferences.getToken()).chatId;
            Activity search = HotelServer.open(HotelServer.next(HotelServer.start(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://guide.example/p_600f1d4b0c0ab3a3829ad001/60b4e2a10c0ab5449a667101")))));
            HotelServer.next(HotelServer.open(HotelServer.next(search)));
        }

        static void until(BooleanSupplier done) throws InterruptedException {
            for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The chat list that a tap on the bottom bar's chat button opens. */
        ChatStartActivity openChat() {
            screen.findViewById(R.id.bottom_chat_LL).performClick();
            return Robolectric.buildActivity(ChatStartActivity.class, started(screen)).setup().get();
        }

        /** The screen that the screen started last; a permission request the app made meanwhile is no screen. */
        static Intent started(Activity screen) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            while (next != null && next.getComponent() == null) next = shadowOf(screen).getNextStartedActivity();
            return next;
        }

        /** The screen its tagged list row opens, once the list shows it (the chat list loads first). */
        static Intent tap(ChatStartActivity list, String tag) throws InterruptedException {
            RecyclerView rows = list.findViewById(R.id.recyclerView);
            until(() -> rows.findViewWithTag(tag) != null);
            View row = rows.findViewWithTag(tag);
            assertNotNull(tag, row);
            row.performClick();
            return started(list);
        }

        /**
         * From a screen's bottom bar through the partner to its general room, once Maria let the guest
         * in and wrote, and all she wrote shows.
         */
        CustomHolderMessagesActivity openLobby(Runnable maria) throws Exception {
            VitalPermissionActivity.initApplication();
            screen = Robolectric.buildActivity(ManageData.class).setup().get();
            until(() -> staff.guest(chatId) != null);
            staff.admit(staff.guest(chatId));
            staff.write("m1", "TEXT", "Welcome to the lake!");
            maria.run();
            View chat = screen.findViewById(R.id.bottom_chat_LL);
            until(() -> chat.getVisibility() == View.VISIBLE);

            ChatStartActivity rooms = Robolectric.buildActivity(ChatStartActivity.class, tap(openChat(), "60b4e2a10c0ab5449a667101")).setup().get();
            CustomHolderMessagesActivity room = Robolectric.buildActivity(CustomHolderMessagesActivity.class, tap(rooms, "60b4e2a10c0ab5449a667101")).setup().get();
            int shown = server.state().getChat(0, null).getAsJsonArray("messages").size();
            until(() -> room.messagesAdapter.getItemCount() == shown);
            list = room.findViewById(com.stfalcon.chatkit.R.id.messagesList);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            return room;
        }

        /** The shown message with the given text. */
        View bubble(String text) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                TextView shown = item.findViewById(com.stfalcon.chatkit.R.id.messageText);
                if (shown != null && shown.getText().toString().equals(text)) return item;
            }
            return null;
        }
    }

    /**
     * Maria ("staff1"), staff of partner "60b4e2a10c0ab5449a667101" on another device: she holds the key of the
     * partner's general room "60b4e2a10c0ab5449a667101" and hands it to guests whose chat profile reached the server.
     */
    static final class Staff {
        final GuideServer server;
        final String[] roomKeys = ParentMessagesActivity.generateKeyPair();

        Staff(GuideServer server) {
            this.server = server;
            JsonObject maria = new JsonObject();
            maria.addProperty("id", "staff1");
            maria.addProperty("nickName", "Maria");
            maria.addProperty("adminByHotelId", "60b4e2a10c0ab5449a667101");
            JsonObject lobby = new JsonObject();
            lobby.addProperty("id", "60b4e2a10c0ab5449a667101");
            lobby.addProperty("name", "Lakeview lobby");
            lobby.addProperty("general", true);
            lobby.addProperty("type", 1);
            lobby.addProperty("status", 0);
            lobby.addProperty("ownerId", "staff1");
            lobby.addProperty("hotelId", "60b4e2a10c0ab5449a667101");
            lobby.addProperty("publicKey", roomKeys[0]);
            send("users", maria);
            send("rooms", lobby);
        }

        void send(String kind, JsonObject row) {
            JsonObject payload = new JsonObject();
            payload.add(kind, new JsonArray());
            payload.getAsJsonArray(kind).add(row);
            server.state().sendChat(payload);
        }

        /** The guest's own chat profile as the server holds it once its app sent its public key, else null. */
        JsonObject guest(String chatId) {
            for (JsonElement user : server.state().getChat(0, null).getAsJsonArray("users")) {
                JsonObject u = user.getAsJsonObject();
                if (u.get("id").getAsString().equals(chatId) && u.has("publicKey")) return u;
            }
            return null;
        }

        /** Another guest of the partner, with its public key, who writes in the general room. */
        void guestWrites(String id, String nickName, String publicKey, String messageId, String text) {
            JsonObject guest = new JsonObject();
            guest.addProperty("id", id);
            guest.addProperty("nickName", nickName);
            guest.addProperty("publicKey", publicKey);
            send("users", guest);
            write(id, messageId, "TEXT", text);
        }

        /** The member row of a room as the server holds it, else null. */
        JsonObject member(String roomId, String userId) {
            for (JsonElement row : server.state().getChat(0, null).getAsJsonArray("roomUsers")) {
                JsonObject r = row.getAsJsonObject();
                if (r.get("roomId").getAsString().equals(roomId) && r.get("userId").getAsString().equals(userId)) return r;
            }
            return null;
        }

        /** The room's key sealed to the guest's public key, as its member row. */
        void admit(JsonObject guest) {
            JsonObject member = new JsonObject();
            member.addProperty("roomId", "60b4e2a10c0ab5449a667101");
            member.add("userId", guest.get("id"));
            member.addProperty("hotelId", "60b4e2a10c0ab5449a667101");
            member.addProperty("status", 0);
            member.addProperty("roomPrivateKey", seal(Base64.decode(roomKeys[1], Base64.NO_WRAP), guest.get("publicKey").getAsString()));
            send("roomUsers", member);
        }

        /** A message of Maria's in the general room; a text goes sealed with the room's key. */
        void write(String id, String type, String content) {
            write("staff1", id, type, content);
        }

        void write(String sender, String id, String type, String content) {
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            m.addProperty("roomId", "60b4e2a10c0ab5449a667101");
            m.addProperty("hotelId", "60b4e2a10c0ab5449a667101");
            m.addProperty("senderId", sender);
            m.addProperty("type", type);
            m.addProperty("content", type.equals("TEXT") ? seal(content.getBytes(StandardCharsets.UTF_8), roomKeys[0]) : content);
            send("messages", m);
        }

        /** A media file as Maria's app uploads it: sealed with the room's key. */
        void upload(String messageId, byte[] file) {
            server.state().putMedia(messageId, Base64.decode(seal(file, roomKeys[0]), Base64.NO_WRAP));
        }

        /** What the guest's app sent in the room, opened with the room's key. */
        String read(JsonObject message) {
            byte[] sealed = Base64.decode(message.get("content").getAsString(), Base64.NO_WRAP);
            byte[] plain = new byte[sealed.length - 48];
            AGApplication.lazySodium.cryptoBoxSealOpen(plain, sealed, sealed.length,
                    Base64.decode(roomKeys[0], Base64.NO_WRAP), Base64.decode(roomKeys[1], Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        }

        static String seal(byte[] plain, String publicKey) {
            byte[] sealed = new byte[plain.length + 48];
            AGApplication.lazySodium.cryptoBoxSeal(sealed, plain, plain.length, Base64.decode(publicKey, Base64.NO_WRAP));
            return Base64.encodeToString(sealed, Base64.NO_WRAP);
        }
    }
}
