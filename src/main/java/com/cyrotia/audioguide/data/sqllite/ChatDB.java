/*
 * Wraps the chat SQLite database in a lazily created singleton whose methods each take the
 * writable database, run one query or write, and map rows to the chat screens' models. Most reads
 * go through a few helpers that paste a where clause into SELECT text, bind the arguments and turn
 * any failure into a logged error with an empty list, zero or null; several inserts and deletes
 * instead let exceptions reach the caller. Rooms, memberships and messages are tied together by
 * room id and user id, and a membership's status decides whether a user counts as in a room. The
 * device's own user is the user row whose me column is "true".
 */
package com.cyrotia.audioguide.data.sqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.ui.activities.chat.ChatHotel;
import com.cyrotia.audioguide.ui.activities.chat.ChatItem;
import com.cyrotia.audioguide.ui.activities.chat.ChatMessage;
import com.cyrotia.audioguide.ui.activities.chat.ChatMessageData;
import com.cyrotia.audioguide.ui.activities.chat.ChatSessionUser;
import com.cyrotia.audioguide.ui.activities.chat.ChatUser;
import com.cyrotia.audioguide.ui.activities.chat.ParentMessagesActivity;
import com.cyrotia.model.chat.ChatRoomUser;
import com.stfalcon.chatkit.sample.common.data.model.Message;
import com.stfalcon.chatkit.sample.common.data.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.Logger2;

/**
 * The chat database of this device (tables of ChatDBHelper): partners (hotels), users, rooms,
 * room memberships and messages. Flags ("sent", "read", ...) are the texts "true" and "false".
 * A room is a ChatItem: key = id, title = name, subtitle = custom name, link = owner id,
 * imageUrl = hotel id, extraInfo = public key, text = sent, description = general,
 * unreadCount = room status and totalCount = room type (1 general, 2 two people, 4 partner).
 */
public class ChatDB {

    private static final String TAG = "ChatDB";
    public static final Object MONITOR = new Object();

    private static final String T_HOTEL = "chat_hotels";
    private static final String T_USER = "user";
    private static final String T_ROOM = "chatroom";
    private static final String T_MESSAGE = "message";
    private static final String T_ROOM_USER = "chatroom_user";

    private static ChatDB instance;
    private final ChatDBHelper helper;

    private ChatDB() {
        // Built on the application context, so the helper holds no screen.
        helper = new ChatDBHelper(AGApplication.appContext);
    }

    /**
     * Synchronized so that concurrent first calls share one instance and one helper; the instance
     * then lives as long as the process.
     */
    public static synchronized ChatDB getInstance() {
        if (instance == null) {
            instance = new ChatDB();
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper keeps the database open after the first call, so taking it once per query
     * does not reopen the file.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    // ---------------------------------------------------------------- reading rows

    private static String str(Cursor c, String column) {
        // getColumnIndex gives -1 for an absent column; an absent column or an SQL NULL reads as
        // null instead of throwing.
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }

    /**
     * Same rule with 0 as the fallback, so a NULL date reads as epoch 0.
     */
    private static long lng(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0L : c.getLong(i);
    }

    private static ChatItem readRoom(Cursor c) {
        ChatItem room = new ChatItem();
        room.key = str(c, "id");
        room.title = str(c, "name");
        room.subtitle = str(c, "customname");
        room.description = str(c, "general");
        room.timestamp = lng(c, "datecreated");
        room.link = str(c, "owner_id");
        room.imageUrl = str(c, "hotel_id");
        room.text = str(c, "sent");
        room.extraInfo = str(c, "public_key");
        // Status and type are stored as integers and narrowed to int for the count fields that
        // carry them.
        room.unreadCount = (int) lng(c, "status");
        room.totalCount = (int) lng(c, "type");
        // Rows read back always start as not deleted; getChatRoomsByMemberId is where this is
        // overwritten.
        room.deleted = "false";
        return room;
    }

    private static ChatUser readUser(Cursor c) {
        ChatUser user = new ChatUser();
        user.id = str(c, "id");
        user.nickname = str(c, "nickname");
        user.customNickname = str(c, "customnickname");
        user.dateCreated = lng(c, "datecreated");
        user.isMe = str(c, "me");
        user.publicKey = str(c, "public_key");
        // The user row's "sent" column is carried in the seen field.
        user.seen = str(c, "sent");
        user.firstName = str(c, "first_name");
        user.lastName = str(c, "last_name");
        user.company = str(c, "company");
        user.adminByHotelId = str(c, "admin_by_hotel_id");
        return user;
    }

    private static ChatSessionUser readRoomUser(Cursor c) {
        ChatSessionUser user = new ChatSessionUser();
        user.setRoomId(str(c, "chatroom_id"));
        user.setUserId(str(c, "user_id"));
        user.setHotelId(str(c, "hotel_id"));
        // A NULL datetime becomes the date at epoch 0, not null.
        user.setDateAdded(new Date(lng(c, "datetime")));
        user.setRoomPrivateKey(str(c, "private_chatroom_key"));
        user.setStatus((int) lng(c, "status"));
        user.confirmed = str(c, "sent");
        return user;
    }

    private static ChatHotel readHotel(Cursor c) {
        ChatHotel hotel = new ChatHotel();
        hotel.setId(str(c, "id"));
        hotel.setName(str(c, "name"));
        hotel.setAllowed(str(c, "allowed"));
        hotel.setCallAllowed(str(c, "call_allowed"));
        hotel.setLastDate(lng(c, "last_message"));
        return hotel;
    }

    private static ChatMessageData readMessage(Cursor c) {
        ChatMessageData m = new ChatMessageData();
        m.id = str(c, "id");
        m.createdTime = lng(c, "datecreated");
        m.updatedTime = lng(c, "datereceived");
        m.receivedTime = lng(c, "datereceivedlocal");
        m.content = str(c, "content");
        m.type = str(c, "type");
        String duration = str(c, "duration");
        // Duration is stored as text; text that is not a number throws here, and the calling
        // helper then returns only the rows read before it.
        m.mediaLength = duration == null || duration.isEmpty() ? null : Integer.valueOf(duration);
        m.roomId = str(c, "chatroom_id");
        m.senderId = str(c, "sender_id");
        m.hotelId = str(c, "hotel_id");
        m.sent = str(c, "sent");
        m.mediaSent = str(c, "sent_media");
        m.read = str(c, "read");
        m.decrypted = str(c, "decrypted");
        m.removed = str(c, "removed");
        return m;
    }

    /**
     * A message row as the chat screens show it: text, or the media file of an image, voice or
     * video message, from its sender.
     */
    private Message toMessage(ChatMessageData m) {
        // One extra user query per message converted.
        ChatUser sender = getChatUserById(m.senderId);
        // Custom nickname wins when non-empty, else the nickname; an unknown sender gets an empty
        // name.
        String name = sender == null ? "" : (sender.customNickname != null && !sender.customNickname.isEmpty() ? sender.customNickname : sender.nickname);
        Message message = new Message(m.id, new User(m.senderId, name, null, false), m.content,
                new Date(m.createdTime == null ? 0L : m.createdTime));
        long duration = m.mediaLength == null ? 0L : m.mediaLength;
        // media messages keep the file name; the file lies in the chat cache folder
        String file = ParentMessagesActivity.cacheDir + File.separator + m.content;
        // Only these type texts get media attached; any other type, including null, stays a plain
        // text message.
        if ("IMAGE".equals(m.type) || "PHOTO".equals(m.type)) {
            message.setImage(new Message.Image(file));
        } else if ("AUDIO".equals(m.type) || "VOICE".equals(m.type)) {
            message.setVoice(new Message.Voice(file, duration));
        } else if ("VIDEO".equals(m.type)) {
            message.setVideo(new Message.Video(file, duration));
        }
        return message;
    }

    /** A history row: the message with the room it belongs to. */
    private ChatMessage toHistoryMessage(ChatMessageData m) {
        // Reuses toMessage and copies its fields, so name, date and media rules are the same as in
        // room views; the image is wrapped again from its path.
        Message base = toMessage(m);
        ChatMessage message = new ChatMessage(base.getId(), base.getUser(), base.getText());
        message.setCreatedAt(base.getCreatedAt());
        message.setVoice(base.getVoice());
        message.setVideo(base.getVideo());
        if (base.getImageUrl() != null) {
            message.setImage(new Message.Image(base.getImageUrl()));
        }
        // One more room query per message, on top of the sender lookup in toMessage.
        message.chatItem = m.roomId == null ? null : getChatRoomById(m.roomId);
        return message;
    }

    /**
     * A null where reads every row; otherwise the text goes after WHERE verbatim and may end in
     * ORDER BY, while values are bound to its ? marks. On failure the rows read so far are
     * returned.
     */
    private ArrayList<ChatItem> rooms(String where, String... args) {
        ArrayList<ChatItem> result = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM " + T_ROOM + (where == null ? "" : " WHERE " + where), args)) {
            while (c.moveToNext()) {
                result.add(readRoom(c));
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
        return result;
    }

    private ArrayList<ChatUser> users(String where, String... args) {
        ArrayList<ChatUser> result = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM " + T_USER + (where == null ? "" : " WHERE " + where), args)) {
            while (c.moveToNext()) {
                result.add(readUser(c));
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
        return result;
    }

    private ArrayList<ChatSessionUser> roomUsers(String where, String... args) {
        ArrayList<ChatSessionUser> result = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM " + T_ROOM_USER + (where == null ? "" : " WHERE " + where), args)) {
            while (c.moveToNext()) {
                result.add(readRoomUser(c));
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
        return result;
    }

    /**
     * Always adds WHERE, so every caller must pass a condition.
     */
    private ArrayList<ChatMessageData> messages(String whereAndOrder, String... args) {
        ArrayList<ChatMessageData> result = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM " + T_MESSAGE + " WHERE " + whereAndOrder, args)) {
            while (c.moveToNext()) {
                result.add(readMessage(c));
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
        return result;
    }

    private ArrayList<Message> toMessages(List<ChatMessageData> rows) {
        ArrayList<Message> result = new ArrayList<>();
        for (ChatMessageData row : rows) {
            result.add(toMessage(row));
        }
        return result;
    }

    /**
     * A null where counts all rows; a failure counts as 0, so existence checks built on it answer
     * false.
     */
    private long count(String table, String where, String... args) {
        try {
            return DatabaseUtils.queryNumEntries(db(), table, where, args);
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            return 0;
        }
    }

    /**
     * Looks only at the message table; with no matching rows MAX is NULL and the result is 0.
     */
    private long maxOf(String column, String where, String... args) {
        try (Cursor c = db().rawQuery("SELECT MAX(" + column + ") FROM " + T_MESSAGE + " WHERE " + where, args)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0L;
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            return 0L;
        }
    }

    /**
     * Failures are logged and swallowed, so callers cannot tell whether any row changed.
     */
    private void update(String table, ContentValues values, String where, String... args) {
        try {
            db().update(table, values, where, args);
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException. Long
     * and Integer are stored as numbers, null as NULL, and anything else as its text, so
     * values("me", "true") writes the text "true" to the me column.
     */
    private static ContentValues values(Object... keysAndValues) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            String key = (String) keysAndValues[i];
            if (value == null) {
                v.putNull(key);
            } else if (value instanceof Long || value instanceof Integer) {
                v.put(key, ((Number) value).longValue());
            } else {
                v.put(key, value.toString());
            }
        }
        return v;
    }

    // ---------------------------------------------------------------- partners (hotels)

    public ChatHotel getChatHotelById(String hotelId) {
        // The first matching row, or null when there is none or the query failed.
        try (Cursor c = db().rawQuery("SELECT * FROM " + T_HOTEL + " WHERE id = ?", new String[]{hotelId})) {
            return c.moveToFirst() ? readHotel(c) : null;
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            return null;
        }
    }

    public ArrayList<ChatHotel> getAllAllowedHotels() {
        ArrayList<ChatHotel> result = new ArrayList<>();
        // Only hotels whose allowed flag is "true", the one with the latest last_message first.
        try (Cursor c = db().rawQuery("SELECT * FROM " + T_HOTEL + " WHERE allowed = ? ORDER BY last_message DESC", new String[]{"true"})) {
            while (c.moveToNext()) {
                result.add(readHotel(c));
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
        return result;
    }

    public int getHotelsNbr() {
        return (int) count(T_HOTEL, null);
    }

    public void insertOrUpdateChatHotel(ChatHotel hotel) {
        ContentValues v = values("id", hotel.id, "name", hotel.name, "allowed", hotel.allowed,
                "call_allowed", hotel.callAllowed, "last_message", hotel.lastDate);
        // On a key conflict the old row is replaced as a whole; unlike the read helpers, an
        // exception here reaches the caller.
        db().insertWithOnConflict(T_HOTEL, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---------------------------------------------------------------- users

    /**
     * The user with the id, or this device's own user when the id is null.
     */
    public ChatUser getChatUserById(String userId) {
        // When several rows carry me = "true", the first one returned wins.
        List<ChatUser> found = userId == null ? users("me = ?", "true") : users("id = ?", userId);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<ChatUser> getChatUserAsPartnerByHotelId(String hotelId) {
        return users("admin_by_hotel_id = ?", hotelId);
    }

    /**
     * Marks the user as this device's own user; every other user stops being it.
     */
    public void setMe(ChatUser user) {
        // Clearing the others first and then setting this one leaves at most one own user; if the
        // id is not stored, no user is marked afterwards.
        update(T_USER, values("me", "false"), "id <> ?", user.id);
        update(T_USER, values("me", "true"), "id = ?", user.id);
    }

    /**
     * Adds the user, or updates the names and key of a user already stored.
     */
    public void insertChatUserIfNotExistOrChangeName(ChatUser user) {
        ContentValues v = values("nickname", user.nickname, "first_name", user.firstName,
                "last_name", user.lastName, "company", user.company, "public_key", user.publicKey,
                "admin_by_hotel_id", user.adminByHotelId);
        // A stored user keeps its me, sent, creation date and custom nickname; only a new row gets
        // these, defaulting to now, "false" and "true".
        if (count(T_USER, "id = ?", user.id) > 0) {
            update(T_USER, v, "id = ?", user.id);
        } else {
            v.put("id", user.id);
            v.put("datecreated", user.dateCreated == null ? System.currentTimeMillis() : user.dateCreated);
            v.put("me", user.isMe == null ? "false" : user.isMe);
            v.put("sent", user.seen == null ? "true" : user.seen);
            db().insert(T_USER, null, v);
        }
    }

    public void setUserPublicKey(String userId, String publicKey) {
        update(T_USER, values("public_key", publicKey), "id = ?", userId);
    }

    public void setAdminForExistedUser(String userId, String hotelId, String sent) {
        update(T_USER, values("admin_by_hotel_id", hotelId, "sent", sent), "id = ?", userId);
    }

    public void setNullAdminForExistedUser(String userId, String sent) {
        // Writes NULL to admin_by_hotel_id, clearing the partner admin link.
        setAdminForExistedUser(userId, null, sent);
    }

    public void changeUserNickname(String userId, String nickname) {
        // Any nickname change also marks the user as not yet sent.
        update(T_USER, values("nickname", nickname, "sent", "false"), "id = ?", userId);
    }

    public void changeUserCustomNickname(String userId, String customNickname) {
        // Leaves the sent flag untouched, unlike the other name setters.
        update(T_USER, values("customnickname", customNickname), "id = ?", userId);
    }

    public void changeUserFirstname(String userId, String firstName, String sent) {
        update(T_USER, values("first_name", firstName, "sent", sent), "id = ?", userId);
    }

    public void changeUserLastname(String userId, String lastName, String sent) {
        update(T_USER, values("last_name", lastName, "sent", sent), "id = ?", userId);
    }

    public void changeUserCompany(String userId, String company, String sent) {
        update(T_USER, values("company", company, "sent", sent), "id = ?", userId);
    }

    public void setUserIsSent(String userId, String sent) {
        update(T_USER, values("sent", sent), "id = ?", userId);
    }

    /**
     * Puts the custom name (else the nickname) of every stored user into the map, by user id.
     */
    public void fillOutUsersCustomNames(Map<String, String> names) {
        // Reads every user; an entry already in the map for the same id is overwritten.
        for (ChatUser user : users(null)) {
            names.put(user.id, user.customNickname != null && !user.customNickname.isEmpty() ? user.customNickname : user.nickname);
        }
    }

    // ---------------------------------------------------------------- rooms

    public ChatItem getChatRoomById(String roomId) {
        List<ChatItem> found = rooms("id = ?", roomId);
        return found.isEmpty() ? null : found.get(0);
    }

    public ArrayList<ChatItem> getAllRooms() {
        return rooms(null);
    }

    public ArrayList<ChatItem> getGeneralRooms() {
        return rooms("type = 1");
    }

    public boolean isAtLeastOnePrivateRoom() {
        // True when any stored room is not a general one.
        return count(T_ROOM, "type <> 1") > 0;
    }

    public ArrayList<ChatItem> getRoomsWithTypeFourByHotelId(String hotelId) {
        return rooms("type = 4 AND hotel_id = ?", hotelId);
    }

    /**
     * The partner's rooms, only those of the owner when one is given, newest first.
     */
    public List<ChatItem> getChatRoomsByHotelIdAndOwnerId(String hotelId, String ownerId) {
        // ORDER BY rides in the where text handed to rooms(), which pastes it after WHERE.
        return ownerId == null ? rooms("hotel_id = ? ORDER BY datecreated DESC", hotelId)
                : rooms("hotel_id = ? AND owner_id = ? ORDER BY datecreated DESC", hotelId, ownerId);
    }

    public List<ChatItem> getPrivateChatRoomsByHotelIdAndOwnerId(String hotelId, String ownerId) {
        return rooms("hotel_id = ? AND owner_id = ? AND type <> 1", hotelId, ownerId);
    }

    /**
     * The partner's rooms a member belongs to; deleted is "true" where the member has left or was
     * removed (status other than active or invited).
     */
    public ArrayList<ChatItem> getChatRoomsByMemberId(String memberId, String hotelId) {
        // Only rooms with a membership row of this user match; general or registered-users rooms
        // with no rows of their own are left out, although getRoomUserStatus treats them as
        // active.
        ArrayList<ChatItem> result = rooms("hotel_id = ? AND id IN (SELECT chatroom_id FROM " + T_ROOM_USER + " WHERE user_id = ?)", hotelId, memberId);
        for (ChatItem room : result) {
            // One more status lookup per room found.
            int status = getRoomUserStatus(room.key, memberId);
            room.deleted = status == ChatRoomUser.STATUS_ACTIVE || status == ChatRoomUser.STATUS_INVITED ? "false" : "true";
        }
        return result;
    }

    public ArrayList<ChatItem> getChatRoomsNotSent(String ownerId) {
        return rooms("sent = ? AND owner_id = ?", "false", ownerId);
    }

    /**
     * The partner's rooms as "id@@title@@timestamp" texts, newest first.
     */
    public ArrayList<String> getRoomsInfoByHotelId(String hotelId) {
        ArrayList<String> result = new ArrayList<>();
        for (ChatItem room : rooms("hotel_id = ? ORDER BY datecreated DESC", hotelId)) {
            // A room with key r1, title Lobby and timestamp 0 gives "r1@@Lobby@@0"; a null title
            // appears as the text "null".
            result.add(room.key + "@@" + room.title + "@@" + room.timestamp);
        }
        return result;
    }

    /**
     * The partner room (type 4) of the partner user, or null.
     */
    public String getChatRoomIdForDirectPartner(String partnerId) {
        // The partner id is matched against hotel_id; when several type 4 rooms match, the first
        // row wins.
        List<ChatItem> found = rooms("type = 4 AND hotel_id = ?", partnerId);
        return found.isEmpty() ? null : found.get(0).key;
    }

    /**
     * The room's name as shown: its custom name, else its name, else the names of its other
     * members.
     */
    public String calculateChatName(String roomId) {
        ChatItem room = getChatRoomById(roomId);
        if (room == null) {
            return "";
        }
        if (room.subtitle != null && !room.subtitle.isEmpty()) {
            return room.subtitle;
        }
        if (room.title != null && !room.title.isEmpty()) {
            return room.title;
        }
        // Without an own user nobody is skipped, so the list also holds that user's name.
        ChatUser me = getChatUserById(null);
        StringBuilder sb = new StringBuilder();
        for (ChatSessionUser member : getAllChatUsersInChatRoom(roomId)) {
            if (me != null && member.getUserId().equals(me.id)) {
                continue;
            }
            ChatUser user = getChatUserById(member.getUserId());
            // Members without a user row are skipped; with members me, Ann (custom name) and Bob
            // (nickname only) the result is "Ann, Bob".
            if (user != null) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(user.customNickname != null && !user.customNickname.isEmpty() ? user.customNickname : user.nickname);
            }
        }
        return sb.toString();
    }

    /**
     * Stores a room the user created with its members (the creator active, the others invited),
     * the creator's key and nothing sent yet. Returns the room's row id, 0 on failure.
     */
    public long insertChatRoomByMyOwn(ChatItem room, Collection<String> members, String privateKey) {
        SQLiteDatabase db = db();
        // Inside one transaction the room and all its memberships are stored together or not at
        // all.
        db.beginTransaction();
        try {
            long rowId = db.insertOrThrow(T_ROOM, null, values("id", room.key, "name", room.title,
                    "customname", room.subtitle, "general", room.description, "datecreated", room.timestamp,
                    "owner_id", room.link, "hotel_id", room.imageUrl, "sent", "false",
                    "public_key", room.extraInfo, "status", (long) room.unreadCount, "type", (long) room.totalCount));
            for (String member : members) {
                // The owner is the member whose id equals the room's owner id; if the owner is not
                // among the members, no member is active.
                boolean owner = member.equals(room.link);
                db.insertOrThrow(T_ROOM_USER, null, values("chatroom_id", room.key, "user_id", member,
                        "datetime", room.timestamp, "hotel_id", room.imageUrl, "sent", "false",
                        "private_chatroom_key", owner ? privateKey : null,
                        "status", (long) (owner ? ChatRoomUser.STATUS_ACTIVE : ChatRoomUser.STATUS_INVITED)));
            }
            db.setTransactionSuccessful();
            return rowId;
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            // endTransaction without setTransactionSuccessful rolls back, so on 0 nothing of the
            // room is stored.
            return 0;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds a room from the server, or updates the name, key, status and type of a room already
     * stored.
     */
    public void insertChatRoomIfNotExistOrChangeNamePublicKeyStatus(ChatItem room) {
        // A stored room has only these four columns refreshed; its custom name, owner and sent
        // flag stay as they were.
        ContentValues v = values("name", room.title, "public_key", room.extraInfo,
                "status", (long) room.unreadCount, "type", (long) room.totalCount);
        if (count(T_ROOM, "id = ?", room.key) > 0) {
            update(T_ROOM, v, "id = ?", room.key);
        } else {
            v.put("id", room.key);
            v.put("customname", room.subtitle);
            v.put("general", room.description);
            v.put("datecreated", room.timestamp);
            v.put("owner_id", room.link);
            v.put("hotel_id", room.imageUrl);
            // A room that arrives this way is marked as already known to the server.
            v.put("sent", "true");
            db().insert(T_ROOM, null, v);
        }
    }

    public void changeChatRoomName(String roomId, String name, String sent) {
        update(T_ROOM, values("name", name, "sent", sent), "id = ?", roomId);
    }

    public void changeChatRoomCustomname(String roomId, String customName) {
        update(T_ROOM, values("customname", customName), "id = ?", roomId);
    }

    public void changeChatRoomPublicKey(String roomId, String publicKey, String sent) {
        update(T_ROOM, values("public_key", publicKey, "sent", sent), "id = ?", roomId);
    }

    public void changeChatRoomStatus(String roomId, long status, String sent) {
        update(T_ROOM, values("status", status, "sent", sent), "id = ?", roomId);
    }

    public void setChatRoomStatus(String roomId, long status, String sent) {
        // Same effect as changeChatRoomStatus.
        changeChatRoomStatus(roomId, status, sent);
    }

    public void setRoomIsSent(String roomId, String sent) {
        update(T_ROOM, values("sent", sent), "id = ?", roomId);
    }

    public boolean isRoomActive(String roomId) {
        // Compares the room's status column with the literal 0; isRoomInactive below uses 1.
        return count(T_ROOM, "id = ? AND status = 0", roomId) > 0;
    }

    public boolean isRoomInactive(String roomId) {
        return count(T_ROOM, "id = ? AND status = 1", roomId) > 0;
    }

    /**
     * Removes the room with its members and messages.
     */
    public void deleteRoom(String roomId) {
        SQLiteDatabase db = db();
        // Messages and memberships go before the room row; no transaction wraps the three deletes,
        // and an exception stops the rest and reaches the caller.
        db.delete(T_MESSAGE, "chatroom_id = ?", new String[]{roomId});
        db.delete(T_ROOM_USER, "chatroom_id = ?", new String[]{roomId});
        db.delete(T_ROOM, "id = ?", new String[]{roomId});
    }

    /**
     * Removes rooms that have no members left. General and registered-users rooms (types 1 and 3)
     * keep none: the fetcher keeps only their key.
     */
    public void cleanWrongRooms() {
        // Only rooms outside types 1 and 3 that have no membership row at all are removed, each
        // through deleteRoom.
        for (ChatItem room : rooms("type NOT IN (1, 3) AND id NOT IN (SELECT chatroom_id FROM " + T_ROOM_USER + ")")) {
            deleteRoom(room.key);
        }
    }

    /**
     * The id of the partner's two-people room of the two users, or null when there is none. With
     * skipClosed set, rooms the other user has left or rejected do not count. The flag is set when
     * this device's user is still invited to the room found.
     */
    public String getChatRoomIdWithMeAndOneMember(String myId, String otherId, String hotelId,
                                                  boolean skipClosed, app.transport.ToggleState invitation) {
        // Rooms of type 2 for this partner are tried in row order; the first that passes all
        // checks wins.
        for (ChatItem room : rooms("type = 2 AND hotel_id = ?", hotelId)) {
            int mine = getRoomUserStatus(room.key, myId);
            int other = getRoomUserStatus(room.key, otherId);
            // Both users must have a status and the room exactly two membership rows.
            if (mine == -1 || other == -1 || getAllMembersNbr(room.key) != 2) {
                continue;
            }
            if (skipClosed && (other == ChatRoomUser.STATUS_INACTIVE || other == ChatRoomUser.STATUS_REJECTED)) {
                continue;
            }
            if (invitation != null) {
                // The flag is written only for the room returned; when none is found it stays
                // untouched.
                invitation.enabled = mine == ChatRoomUser.STATUS_INVITED;
            }
            return room.key;
        }
        return null;
    }

    // ---------------------------------------------------------------- room members

    public ChatSessionUser getRoomUser(String roomId, String userId) {
        List<ChatSessionUser> found = roomUsers("chatroom_id = ? AND user_id = ?", roomId, userId);
        return found.isEmpty() ? null : found.get(0);
    }

    public ArrayList<ChatSessionUser> getAllRoomUsers() {
        return roomUsers(null);
    }

    public List<ChatSessionUser> getAllChatUsersInChatRoom(String roomId) {
        return roomUsers("chatroom_id = ?", roomId);
    }

    public ArrayList<ChatSessionUser> getRoomUsersNotSent() {
        return roomUsers("sent = ?", "false");
    }

    /**
     * The invitations this device's user has not answered yet.
     */
    public List<ChatSessionUser> getRoomUsersMeInvited() {
        ChatUser me = getChatUserById(null);
        // With no own user the result is an empty list and no membership query runs.
        return me == null ? new ArrayList<ChatSessionUser>() : roomUsers("user_id = ? AND status = ?", me.id, String.valueOf(ChatRoomUser.STATUS_INVITED));
    }

    /**
     * The room's members by kind: "alreadyMembers" holds the users whose status is one of the
     * given statuses.
     */
    public Map<String, Object> getUsersByRoomId(String roomId, List<Integer> statuses) {
        ArrayList<ChatUser> members = new ArrayList<>();
        for (ChatSessionUser roomUser : getAllChatUsersInChatRoom(roomId)) {
            // A null status list takes every member; members without a user row are skipped.
            if (statuses == null || statuses.contains(roomUser.getStatus())) {
                ChatUser user = getChatUserById(roomUser.getUserId());
                if (user != null) {
                    members.add(user);
                }
            }
        }
        // The map holds only the "alreadyMembers" entry.
        Map<String, Object> result = new HashMap<>();
        result.put("alreadyMembers", members);
        return result;
    }

    /**
     * Adds the membership unless it exists. Returns the row id, or -1 when it existed or failed.
     */
    public long insertChatRoomUserIfNotExist(String roomId, String userId, String hotelId, Long dateTime,
                                             String sent, String privateKey, long status) {
        // An existing row and a failed insert both give -1, so callers cannot tell them apart.
        if (count(T_ROOM_USER, "chatroom_id = ? AND user_id = ?", roomId, userId) > 0) {
            return -1;
        }
        try {
            return db().insertOrThrow(T_ROOM_USER, null, values("chatroom_id", roomId, "user_id", userId,
                    "datetime", dateTime, "hotel_id", hotelId, "sent", sent,
                    "private_chatroom_key", privateKey, "status", status));
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            return -1;
        }
    }

    public void setRoomUserStatus(String roomId, String userId, Long dateTime, long status, String sent) {
        // A null dateTime writes NULL to the datetime column.
        update(T_ROOM_USER, values("datetime", dateTime, "status", status, "sent", sent),
                "chatroom_id = ? AND user_id = ?", roomId, userId);
    }

    public void setRoomUserKey(String roomId, String userId, Long dateTime, String privateKey, String sent) {
        update(T_ROOM_USER, values("datetime", dateTime, "private_chatroom_key", privateKey, "sent", sent),
                "chatroom_id = ? AND user_id = ?", roomId, userId);
    }

    public void setRoomUserIsSent(String roomId, String userId, String sent) {
        update(T_ROOM_USER, values("sent", sent), "chatroom_id = ? AND user_id = ?", roomId, userId);
    }

    public void deleteRoomUserEntry(String roomId, String userId) {
        // Unlike the update setters, a failure here reaches the caller.
        db().delete(T_ROOM_USER, "chatroom_id = ? AND user_id = ?", new String[]{roomId, userId});
    }

    /**
     * The member's status in the room, -1 when it is none. Every user is active in a general or
     * registered-users room (types 1 and 3) that holds no row of its own: the fetcher keeps only
     * their key.
     */
    public int getRoomUserStatus(String roomId, String userId) {
        ChatSessionUser user = getRoomUser(roomId, userId);
        // The type check costs a second query and runs only when the user has no membership row.
        if (user == null && count(T_ROOM, "id = ? AND type IN (1, 3)", roomId) > 0) {
            return ChatRoomUser.STATUS_ACTIVE;
        }
        return user == null ? -1 : user.getStatus();
    }

    public boolean isUserActiveInRoom(String roomId, String userId) {
        return getRoomUserStatus(roomId, userId) == ChatRoomUser.STATUS_ACTIVE;
    }

    public boolean isUserActiveOrInvitedInRoom(String roomId, String userId) {
        int status = getRoomUserStatus(roomId, userId);
        return status == ChatRoomUser.STATUS_ACTIVE || status == ChatRoomUser.STATUS_INVITED;
    }

    /**
     * The ids of the rooms the user is active or invited in, separated by ",".
     */
    public String getRoomIdsUserActiveOrInvited(String userId) {
        StringBuilder sb = new StringBuilder();
        // Membership rows with status 0 or 2; for rooms r1 and r7 the result is "r1,r7", and it is
        // empty when none match.
        for (ChatSessionUser user : roomUsers("user_id = ? AND status IN (0, 2)", userId)) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(user.getRoomId());
        }
        return sb.toString();
    }

    public int getAllMembersNbr(String roomId) {
        return (int) count(T_ROOM_USER, "chatroom_id = ?", roomId);
    }

    public int getActiveMembersNbr(String roomId) {
        return (int) count(T_ROOM_USER, "chatroom_id = ? AND status = 0", roomId);
    }

    public int getActiveAndInvitedMembersNbr(String roomId) {
        return (int) count(T_ROOM_USER, "chatroom_id = ? AND status IN (0, 2)", roomId);
    }

    /**
     * Why a message cannot go to the other person of a two-people room ("ME_STATUS_INACTIVE",
     * "ME_STATUS_DEACTIVATED_BY_ADMIN", "PERSON_STATUS_INVITED", "PERSON_STATUS_REJECTED",
     * "PERSON_STATUS_INACTIVE", "PERSON_STATUS_DEACTIVATED_BY_ADMIN"), "notOk" when one of the two
     * is not a member, or "ok".
     */
    public String getStateOfTwoPeopleChatRoom(ChatItem room, String myId, String otherId) {
        // The checks run in order: membership of both, then this user's own status, then the
        // other's; an invited own status is not checked and falls through to the switch.
        int mine = getRoomUserStatus(room.key, myId);
        int other = getRoomUserStatus(room.key, otherId);
        if (mine == -1 || other == -1) {
            return "notOk";
        }
        if (mine == ChatRoomUser.STATUS_INACTIVE) {
            return "ME_STATUS_INACTIVE";
        }
        if (mine == ChatRoomUser.STATUS_DEACTIVATED_BY_ADMIN) {
            return "ME_STATUS_DEACTIVATED_BY_ADMIN";
        }
        // Any other status of the other person, such as active, gives "ok".
        switch (other) {
            case ChatRoomUser.STATUS_INVITED:
                return "PERSON_STATUS_INVITED";
            case ChatRoomUser.STATUS_REJECTED:
                return "PERSON_STATUS_REJECTED";
            case ChatRoomUser.STATUS_INACTIVE:
                return "PERSON_STATUS_INACTIVE";
            case ChatRoomUser.STATUS_DEACTIVATED_BY_ADMIN:
                return "PERSON_STATUS_DEACTIVATED_BY_ADMIN";
            default:
                return "ok";
        }
    }

    // ---------------------------------------------------------------- messages

    private static ContentValues messageValues(ChatMessageData m) {
        // A missing receipt time is stamped with the current time when the row is stored; duration
        // is written as text, matching how readMessage parses it back.
        return values("id", m.id, "datecreated", m.createdTime, "datereceived", m.updatedTime,
                "datereceivedlocal", m.receivedTime != null ? m.receivedTime : System.currentTimeMillis(),
                "content", m.content, "type", m.type,
                "duration", m.mediaLength == null ? null : String.valueOf(m.mediaLength),
                "chatroom_id", m.roomId, "sender_id", m.senderId, "hotel_id", m.hotelId,
                "sent", m.sent, "sent_media", m.mediaSent, "read", m.read,
                "decrypted", m.decrypted, "removed", m.removed);
    }

    public void insertMessageOrThrow(ChatMessageData message) {
        // Unlike insertMessage, a constraint failure throws to the caller.
        db().insertOrThrow(T_MESSAGE, null, messageValues(message));
    }

    /**
     * Stores the message; with replace set, a stored message of the same id is overwritten,
     * otherwise it is kept.
     */
    public void insertMessage(ChatMessageData message, boolean replace) {
        // With CONFLICT_IGNORE the conflicting insert is dropped silently and the stored row stays
        // as it was.
        db().insertWithOnConflict(T_MESSAGE, null, messageValues(message),
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }

    public ChatMessageData getChatEntryById(String messageId) {
        List<ChatMessageData> found = messages("id = ?", messageId);
        return found.isEmpty() ? null : found.get(0);
    }

    public String getSenderIdByMessageId(String messageId) {
        ChatMessageData message = getChatEntryById(messageId);
        return message == null ? null : message.senderId;
    }

    /**
     * The messages whose text (media false) or media file (media true) the server has not
     * received yet, oldest first.
     */
    public List<ChatMessageData> getChatEntriesNotSent(boolean media) {
        // ORDER BY datecreated has no direction, so the oldest message comes first.
        return media ? messages("sent_media = ? ORDER BY datecreated", "false")
                : messages("sent = ? ORDER BY datecreated", "false");
    }

    public ArrayList<ChatMessageData> getChatEntriesNotDeciphered(String roomId) {
        // Both NULL and "false" count as not deciphered; only "true" leaves the list.
        return messages("chatroom_id = ? AND (decrypted IS NULL OR decrypted = ?) ORDER BY datecreated", roomId, "false");
    }

    public void setDecipheredStuff(String messageId, String plainText) {
        // The plain text overwrites the stored content, so the enciphered form is gone afterwards.
        update(T_MESSAGE, values("content", plainText, "decrypted", "true"), "id = ?", messageId);
    }

    public void setMessageDecrypted(String messageId, String decrypted) {
        update(T_MESSAGE, values("decrypted", decrypted), "id = ?", messageId);
    }

    public void setMessageIsSent(String messageId, String sent) {
        update(T_MESSAGE, values("sent", sent), "id = ?", messageId);
    }

    public void setMessageMediaIsSent(String messageId, String sent) {
        update(T_MESSAGE, values("sent_media", sent), "id = ?", messageId);
    }

    public void setMessageIsRead(String messageId, String read) {
        update(T_MESSAGE, values("read", read), "id = ?", messageId);
    }

    public void setMessageIsRemoved(String messageId, String removed, String sent) {
        update(T_MESSAGE, values("removed", removed, "sent", sent), "id = ?", messageId);
    }

    /**
     * The room's messages not removed, oldest first.
     */
    public ArrayList<Message> getMessagesByRoomId(String roomId) {
        // A NULL removed flag counts as not removed.
        return toMessages(messages("chatroom_id = ? AND (removed IS NULL OR removed <> ?) ORDER BY datecreated", roomId, "true"));
    }

    /**
     * The room's messages of others received after the given time (epoch ms).
     */
    public ArrayList<Message> getNotMyMessagesByRoomId(String roomId, long after, String myId) {
        // Own messages are left out by sender id; the filter uses the local receipt time while the
        // sort uses the creation time.
        return toMessages(messages("chatroom_id = ? AND sender_id <> ? AND datereceivedlocal > ? AND (removed IS NULL OR removed <> ?) ORDER BY datecreated",
                roomId, myId, String.valueOf(after), "true"));
    }

    public ArrayList<Message> getRemovedMessagesByRoomId(String roomId) {
        return toMessages(messages("chatroom_id = ? AND removed = ?", roomId, "true"));
    }

    public long getLatestDateInMessagesByRoomId(String roomId) {
        // The latest local receipt time in the room, 0 when the room has no messages.
        return maxOf("datereceivedlocal", "chatroom_id = ?", roomId);
    }

    public long getLatestDateInMessagesBySenderId(String senderId) {
        return maxOf("datecreated", "sender_id = ?", senderId);
    }

    /**
     * Up to limit + 1 messages of the sender received no later than latest: newer than after
     * (oldest first) when after is set, else older than before when before is set, else the
     * newest; the last two newest first.
     */
    public ArrayList<ChatMessage> getMessagesBySenderId(String senderId, int limit, long after, long before, long latest) {
        // One row more than the limit is fetched; a limit of 20 gives LIMIT 21.
        String max = String.valueOf(limit + 1);
        List<ChatMessageData> rows;
        // after is checked first; latest bounds the after branch and the newest branch, but not
        // the before branch.
        if (after > 0) {
            rows = messages("sender_id = ? AND datecreated > ? AND datecreated <= ? ORDER BY datecreated ASC LIMIT ?",
                    senderId, String.valueOf(after), String.valueOf(latest), max);
        } else if (before > 0) {
            rows = messages("sender_id = ? AND datecreated < ? ORDER BY datecreated DESC LIMIT ?",
                    senderId, String.valueOf(before), max);
        } else {
            rows = messages("sender_id = ? AND datecreated <= ? ORDER BY datecreated DESC LIMIT ?",
                    senderId, String.valueOf(latest), max);
        }
        ArrayList<ChatMessage> result = new ArrayList<>();
        for (ChatMessageData row : rows) {
            // Each row costs a sender lookup and a room lookup.
            result.add(toHistoryMessage(row));
        }
        return result;
    }

    public long getNbrOfMessagesInRoom(String roomId) {
        return count(T_MESSAGE, "chatroom_id = ?", roomId);
    }

    public long getNbrOfMessagesInHotel(String hotelId) {
        return count(T_MESSAGE, "hotel_id = ?", hotelId);
    }

    /**
     * With no own user the id is "", so every sender counts as someone else.
     */
    private String myIdOrEmpty() {
        ChatUser me = getChatUserById(null);
        return me == null ? "" : me.id;
    }

    public int getUnreadMessagesInRoom(String roomId) {
        // A NULL read flag counts as unread; rows with a NULL sender never match sender_id <> ?.
        return (int) count(T_MESSAGE, "chatroom_id = ? AND sender_id <> ? AND (read IS NULL OR read <> ?)", roomId, myIdOrEmpty(), "true");
    }

    public int getUnreadMessagesInHotel(String hotelId) {
        return (int) count(T_MESSAGE, "hotel_id = ? AND sender_id <> ? AND (read IS NULL OR read <> ?)", hotelId, myIdOrEmpty(), "true");
    }

    public boolean isAtLeastOneMessageUnread() {
        // True as soon as one message from someone else is not marked read, across all rooms.
        return count(T_MESSAGE, "sender_id <> ? AND (read IS NULL OR read <> ?)", myIdOrEmpty(), "true") > 0;
    }
}
