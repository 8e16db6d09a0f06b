package com.cyrotia.audioguide.ui.activities.chat;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.data.sqllite.ChatDBHelper;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;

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
        GuideServer server = new GuideServer(Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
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

    static void drop() {
        ReflectionHelpers.setStaticField(ChatDB.class, "instance", null);
        new File(ChatDBHelper.DATABASE_FULL_NAME).delete();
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
}
