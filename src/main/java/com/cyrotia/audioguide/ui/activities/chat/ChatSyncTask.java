/*
 * Builds a JSON batch of unsent messages, rooms, room users and the current user when the task is
 * constructed. call() then posts that batch, flags each listed item as sent, and uploads media for
 * sent non-text messages. buildPayload reads ChatDB under ChatDB.MONITOR and seals TEXT and GPS
 * bodies with the room's public key. For rooms the current user owns, it first tests the stored
 * room private key against that public key and rotates the key through ChatRoomHelper when the
 * test fails. call() runs under ChatRoomHelper.lock with ChatRoomHelper.running set, and the
 * changed flag filled by buildPayload decides whether the batch request is sent at all; markSent
 * re-reads the same payload string to know which rows to flag.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.util.Base64;

import com.goterl.lazysodium.interfaces.Box;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import app.log.Logger2;
import app.prefs.AppPreferences;

import java.util.Objects;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Assert;

/**
 * Callable that sends the unsent chat messages, rooms, room users and the
 * current user to the server in one batch, marks them as sent, and then
 * uploads pending message media.
 *
 * <p>{@link #call()} returns {@code false} when sending the batch fails or
 * an exception occurs, otherwise {@code true}.</p>
 */
public final class ChatSyncTask implements Callable<Boolean> {

    /**
     * JSON batch built once in the constructor; call() sends this exact string and markSent
     * re-parses it, so rows changed after construction are not part of this batch.
     */
    public final String payload;
    /**
     * Set by buildPayload when at least one element was written, and reset to false if building
     * failed; call() skips the batch request while it is false.
     */
    public final AtomicBoolean changed = new AtomicBoolean(false);
    /**
     * Messages this task was built for, or null to mean every unsent message in ChatDB; call()
     * uses it again to choose which media to upload.
     */
    public final List<ChatMessageData> entries;

    /**
     * The changed field initializer has already run when this body starts, so buildPayload
     * receives a non-null flag; the payload is a snapshot taken at construction, not at call()
     * time.
     */
    public ChatSyncTask(ArrayList<ChatMessageData> entries) {
        payload = buildPayload(entries, changed);
        this.entries = entries; // can be null
    }

    /** Escapes a value for use inside a JSON string literal. */
    private static String jsonEscape(Object value) {
        // JSONObject.quote returns the escaped text wrapped in double quotes, and the substring
        // strips them because callers write their own quotes: the value a"b is quoted as "a\"b"
        // and returned as a\"b, and a null value becomes the text null.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Writes one JSON object with messages, rooms, roomUsers and users arrays in that order,
     * building the text by hand rather than through JSONObject. Each array uses a counter so a
     * comma is written only before the second and later elements. A failure inside one message is
     * logged and that message is skipped; a failure anywhere else ends the build and resets
     * changed.
     */
    public static String buildPayload(ArrayList<ChatMessageData> entries, AtomicBoolean changed) {
        StringBuilder builder = new StringBuilder();
        ChatDB chatDB = ChatDB.getInstance();
        Box.Native crypto = AGApplication.sodium;
        // All ChatDB reads, key checks and any key rotation run while holding ChatDB.MONITOR, so
        // other code synchronizing on that monitor cannot run in between.
        synchronized (ChatDB.MONITOR) {
            try {
                builder.append("{");
                // Iterate unsent messages and encrypt each message body with the room's public key.
                HashSet<String> processedRooms = new HashSet<>();
                // If no entries were given, load all unsent messages from the local DB.
                List<ChatMessageData> messages = entries;
                // A null list means every message ChatDB reports as not sent; a given list, even
                // an empty one, is used as is.
                if (messages == null) {
                    messages = chatDB.getChatEntriesNotSent(false);
                }
                builder.append("\"messages\": [");
                int counter = 0;
                for (ChatMessageData msg : messages) {
                    try {
                        // getMessageId() is used as the room id here and is written out as roomId;
                        // the message's own id comes from getMessageId2().
                        ChatItem room = chatDB.getChatRoomById(msg.getMessageId());
                        ChatUser currentUser = chatDB.getChatUserById(null);
                        // The room's extraInfo holds its Base64 public key; the same value is
                        // written as publicKey in the rooms array.
                        String publicKey = chatDB.getChatRoomById(msg.getMessageId()).getExtraInfo();
                        // Stays null unless the key check below runs, in which case the key
                        // already decoded there, or the one rotated in, is reused for sealing this
                        // message.
                        byte[] roomPublicKeyBytes = null;
                        // Once per own room: check that the stored private key opens what the room's public key seals.
                        if (!processedRooms.contains(msg.getMessageId()) && currentUser != null) {
                            // The check applies only to rooms whose link equals the current user's
                            // id, the value written as ownerId, and only to messages whose
                            // thumbnail is not "true", the value that marks a message as removed
                            // below.
                            if (room.getLink().equals(currentUser.getId()) && (msg.getThumbnail() == null || msg.getThumbnail().equals("false"))) {
                                // The room is recorded before the check, so a room is tested at
                                // most once per payload even when the check fails or throws.
                                processedRooms.add(msg.getMessageId());
                                // A random UUID string of 36 characters plus the millisecond
                                // clock, 13 digits for current times, gives 49 bytes of throwaway
                                // plaintext used only for this round trip.
                                String sessionKey = UUID.randomUUID().toString() + System.currentTimeMillis();
                                HashMap<String, String> stringMap = AppPreferences.getInstance().getStringMap("cipherKeys");
                                String personalKey = stringMap.get(msg.getMessageId());
                                roomPublicKeyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
                                byte[] personalKeyBytes = Base64.decode(personalKey, Base64.NO_WRAP);
                                byte[] msgKeyBytes = sessionKey.getBytes(StandardCharsets.UTF_8);
                                // Sealed output is the plaintext length plus 48 bytes, the
                                // libsodium sealed-box overhead of an ephemeral public key and a
                                // MAC; with the 49-byte test key that is 97 bytes.
                                byte[] encrypted = new byte[msgKeyBytes.length + 48];
                                // Seals with the room's public key and opens with the private key
                                // kept under cipherKeys; the opened bytes are discarded because
                                // only success matters. If either step fails, the pair no longer
                                // matches, so a new room key pair is made and shared with the
                                // other room users, and its public key is re-read for this
                                // message.
                                if (!crypto.cryptoBoxSeal(encrypted, msgKeyBytes, msgKeyBytes.length, roomPublicKeyBytes)
                                        || !crypto.cryptoBoxSealOpen(new byte[msgKeyBytes.length], encrypted, encrypted.length, roomPublicKeyBytes, personalKeyBytes)) {
                                    // Failed to encrypt on our side: regenerate the room key
                                    ChatRoomHelper.rotateRoomUserKey(room, currentUser, System.currentTimeMillis(), -1, true);
                                    // the message below is sealed with the new key
                                    roomPublicKeyBytes = Base64.decode(chatDB.getChatRoomById(msg.getMessageId()).getExtraInfo(), Base64.NO_WRAP);
                                }
                            }
                        }
                        // counter counts only messages fully appended, so a comma precedes every
                        // message after the first one written.
                        if (counter > 0) {
                            builder.append(",");
                        }
                        builder.append("{");
                        builder.append("\"id\":\"").append(msg.getMessageId2()).append("\",");
                        builder.append("\"roomId\":\"").append(msg.getMessageId()).append("\",");
                        builder.append("\"senderId\":\"").append(msg.getRemoteUrl()).append("\",");
                        builder.append("\"type\":\"").append(msg.getCaption()).append("\",");
                        if (msg.getStatus() != null) {
                            // status goes out as duration, a number, as the fetcher reads it.
                            builder.append("\"duration\":").append(msg.getStatus()).append(",");
                        }
                        // Only the text "true" adds removed; null or any other value leaves the
                        // field out.
                        if (msg.getThumbnail() != null && msg.getThumbnail().equals("true")) {
                            builder.append("\"removed\":").append(true).append(",");
                        }
                        // dateCreated, like duration, is written unquoted as a JSON number.
                        builder.append("\"dateCreated\":").append(msg.getSentTime()).append(",");
                        builder.append("\"content\":\"");
                        String messageBodyForPayload;
                        // The type written above selects the body encoding: TEXT is sealed for the
                        // room, GPS is reduced to a small JSON object and sealed, and every other
                        // type is sent as escaped plain text.
                        if (msg.getCaption().equals("TEXT")) {
                            byte[] cipherText = msg.getText().getBytes(StandardCharsets.UTF_8);
                            if (roomPublicKeyBytes == null) {
                                // Decoded here when the ownership check did not already provide
                                // the key.
                                roomPublicKeyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
                            }
                            // The Base64 of the sealed box needs no escaping inside a JSON string,
                            // since Base64 output contains no quote or backslash characters.
                            byte[] sealed = new byte[cipherText.length + 48];
                            // A failed seal makes assertTrue throw an AssertionError, which the
                            // per-message catch handles, so only this message is left out.
                            Assert.assertTrue(crypto.cryptoBoxSeal(sealed, cipherText, cipherText.length, roomPublicKeyBytes));
                            messageBodyForPayload = Base64.encodeToString(sealed, Base64.NO_WRAP);
                        } else if (msg.getCaption().equals("GPS")) {
                            String coordinate = msg.getText();
                            // The text is expected as prefix:lat,lng, and the segment after the
                            // first colon is split on the comma; for example geo:48.1,11.5 gives
                            // 48.1 and 11.5 and the JSON {"lat":48.1,"lng":11.5}.
                            String[] split = coordinate.split(":")[1].split(",");
                            // Parsing through double makes a malformed coordinate throw, which
                            // skips this message, and rewrites valid numbers in Java's double
                            // format.
                            double latitude = Double.parseDouble(split[0]);
                            double longitude = Double.parseDouble(split[1]);
                            String json = "{" +
                                    "\"lat\":" + latitude + "," +
                                    "\"lng\":" + longitude + "}";
                            byte[] cipherText = json.getBytes(StandardCharsets.UTF_8);
                            if (roomPublicKeyBytes == null) {
                                roomPublicKeyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
                            }
                            byte[] sealed = new byte[cipherText.length + 48];
                            Assert.assertTrue(crypto.cryptoBoxSeal(sealed, cipherText, cipherText.length, roomPublicKeyBytes));
                            messageBodyForPayload = Base64.encodeToString(sealed, Base64.NO_WRAP);
                        } else {
                            // Other types are not encrypted; only JSON escaping is applied.
                            messageBodyForPayload = jsonEscape(msg.getText());
                        }
                        builder.append(messageBodyForPayload);
                        builder.append("\"");
                        builder.append("}");
                        counter++;
                        // Any written element marks the batch as worth sending.
                        changed.set(true);
                    } catch (Exception | Error ex) {
                        Logger2.logErrorWithCause("HttpUtility", "Exception!!!", ex);
                    }
                }
                builder.append("],");
                // Unsent rooms
                ArrayList<ChatItem> rooms = new ArrayList<>();
                ChatUser currentUser = chatDB.getChatUserById(null); // current user if exist
                // With no current user, the rooms array stays empty and no users entry is written.
                if (currentUser != null) {
                    rooms = chatDB.getChatRoomsNotSent(currentUser.getId()); // rooms for current user
                }
                builder.append("\"rooms\": [");
                int roomCounter = 0;
                for (ChatItem room : rooms) {
                    if (roomCounter > 0) {
                        builder.append(",");
                    }
                    builder.append("{");
                    builder.append("\"id\":\"").append(room.getKey()).append("\",");
                    builder.append("\"name\":\"").append(jsonEscape(room.getTitle())).append("\",");
                    builder.append("\"dateCreated\":").append(room.getTimestamp()).append(",");
                    builder.append("\"ownerId\":\"").append(room.getLink()).append("\",");
                    // A room without a key omits publicKey rather than writing null;
                    // roomPrivateKey, publicKey and adminByHotelId below follow the same rule.
                    if (room.getExtraInfo() != null) {
                        builder.append("\"publicKey\":\"").append(room.getExtraInfo()).append("\",");
                    }
                    // The numeric status and type fields are taken from getUnreadCount and
                    // getTotalCount as they stand.
                    builder.append("\"status\":").append(room.getUnreadCount()).append(",");
                    builder.append("\"type\":").append(room.getTotalCount()).append(",");
                    builder.append("\"hotelId\":\"").append(room.getImageUrl()).append("\"");
                    builder.append("}");
                    roomCounter++;
                    changed.set(true);
                }
                builder.append("],");
                //ROOM USERS
                ArrayList<ChatSessionUser> roomUsers = chatDB.getRoomUsersNotSent();
                builder.append("\"roomUsers\": [");
                int roomUserCounter = 0;
                for (ChatSessionUser roomUser : roomUsers) {
                    if (roomUserCounter > 0) {
                        builder.append(",");
                    }
                    builder.append("{");
                    builder.append("\"roomId\":\"").append(roomUser.getRoomId()).append("\",");
                    builder.append("\"userId\":\"").append(roomUser.getUserId()).append("\",");
                    builder.append("\"hotelId\":\"").append(roomUser.getHotelId()).append("\",");
                    if (roomUser.getRoomPrivateKey() != null) {
                        builder.append("\"roomPrivateKey\":\"").append(roomUser.getRoomPrivateKey()).append("\",");
                    }
                    builder.append("\"status\":").append(roomUser.getStatus()).append(",");
                    // The Date is converted to epoch milliseconds.
                    builder.append("\"dateAdded\":").append(roomUser.getDateAdded().getTime());
                    builder.append("}");
                    roomUserCounter++;
                    changed.set(true);
                }
                builder.append("],");
                ArrayList<ChatUser> users = new ArrayList<>();
                if (currentUser != null) {
                    // changed at this point reflects only messages, rooms and room users, so the
                    // current user is sent alongside any other change, or alone when its seen
                    // value is "false".
                    if (changed.get() || currentUser.getSeen().equals("false")) {
                        users.add(currentUser);
                    }
                }
                builder.append("\"users\": [");
                for (ChatUser user : users) {
                    builder.append("{");
                    builder.append("\"id\":\"").append(user.getId()).append("\",");
                    builder.append("\"nickName\":\"").append(jsonEscape(user.getTitle())).append("\",");
                    // users holds at most the current user, so this branch runs for every entry
                    // and the name fields are always sent.
                    if (currentUser.getId().equals(user.getId())) {
                        builder.append("\"firstName\":\"").append(jsonEscape(user.getLastMessage())).append("\",");
                        builder.append("\"lastName\":\"").append(jsonEscape(user.getType())).append("\",");
                        builder.append("\"companyName\":\"").append(jsonEscape(user.getAvatarUrl())).append("\",");
                    }
                    if (user.getSubtitle() != null) {
                        builder.append("\"publicKey\":\"").append(user.getSubtitle()).append("\",");
                    }
                    if (user.getPreview() != null) {
                        builder.append("\"adminByHotelId\":\"").append(user.getPreview()).append("\",");
                    }
                    // dateCreated is the last field, so it carries no trailing comma.
                    builder.append("\"dateCreated\":").append(user.getCreatedAt());
                    builder.append("}");
                    // Because the users loop runs last, this only matters for a batch whose single
                    // element is the current user.
                    changed.set(true);
                }
                builder.append("]");
                builder.append("}");
            } catch (Exception e) {
                Logger2.logErrorWithCause("HttpUtility", "Exception!!!", e);
                changed.set(false);
            }
        }
        return builder.toString();
    }

    /**
     * Marks a set of chat payload items as sent.
     *
     * <p>Each entry in the {@code messages}, {@code rooms}, {@code roomUsers},
     * and {@code users} arrays of the provided JSON string is marked as sent
     * in the local {@link ChatDB}.</p>
     *
     * @param payload JSON string containing the "messages", "rooms",
     *                "roomUsers", and "users" arrays that were previously
     *                uploaded to the backend.
     *
     * @throws JSONException if the payload cannot be parsed as valid JSON or
     *                       if expected fields are missing.
     */
    public static void markSent(String payload) throws JSONException {
        ChatDB dbInstance = ChatDB.getInstance();

        // When called from call(), the payload was built without an outer failure, so all four
        // arrays exist; each listed row is flagged with the text "true".
        JSONObject json = new JSONObject(payload);

        JSONArray messages = json.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            // Messages are matched by the id field, which buildPayload took from getMessageId2().
            dbInstance.setMessageIsSent(messages.getJSONObject(i).getString("id"), "true");
        }
        JSONArray rooms = json.getJSONArray("rooms");
        for (int i = 0; i < rooms.length(); i++) {
            dbInstance.setRoomIsSent(rooms.getJSONObject(i).getString("id"), "true");
        }
        JSONArray roomUsers = json.getJSONArray("roomUsers");
        for (int i = 0; i < roomUsers.length(); i++) {
            // Room users have no single id, so they are flagged by their roomId and userId pair.
            dbInstance.setRoomUserIsSent(roomUsers.getJSONObject(i).getString("roomId"), roomUsers.getJSONObject(i).getString("userId"), "true");
        }
        JSONArray users = json.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            dbInstance.setUserIsSent(users.getJSONObject(i).getString("id"), "true");
        }
    }

	/**
	 * Holds ChatRoomHelper.lock for the whole run, so two sync tasks never overlap, and keeps
	 * ChatRoomHelper.running true until the finally block. Returns false when the batch request
	 * fails or an exception escapes; media upload failures are only logged and still end in true.
	 */
	@Override
	public final Boolean call() {
        synchronized (ChatRoomHelper.lock) {
            ChatRoomHelper.running = true;
            try {
                ChatDB dbInstance = ChatDB.getInstance();
                // With nothing changed the batch request is skipped, but the media pass below
                // still runs.
                boolean ignoreSync = !changed.get();
                if (!ignoreSync) {
                    // The chat token is preferred and the hotel token is the fallback; the same
                    // choice is made again before each later request.
                    String token = AppPreferences.sInstance.getTokenForChat();
                    if (token != null) {
                        HttpRequestHelper.setToken(token);
                    } else {
                        HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                    }
                    ResponseHolder holder = HttpRequestHelper.sendHttpRequestForContact("https://chat.example/rest/chat/sendMessages", payload, ResponseData.class, false);
                    // A null holder or any non-null response code counts as failure; nothing is
                    // flagged as sent, so the same rows are picked up by a later payload.
                    if (holder == null || holder.getResponseCode() != null) {
                        try {
                            // When holder is null, requireNonNull throws and the inner catch logs
                            // that exception instead of the payload.
                            Logger2.logError("HttpUtility", "Exception!!! Failed to send chat data to server! \n" + payload + "\nResponse code = " + Objects.requireNonNull(holder).getResponseCode());
                        } catch (Exception e2) {
                            Logger2.logErrorWithCause("HttpUtility", "Exception!!!", e2);
                        }
                        return false;
                    }
                    // Rows are flagged sent only after the server accepted the batch; a
                    // JSONException here reaches the outer catch and returns false.
                    markSent(payload);
                }
                if (entries != null) {
                    for (ChatMessageData entry : entries) {
                        // Each entry is re-read from ChatDB so the sent flag just written by
                        // markSent is seen; entries no longer stored are skipped.
                        ChatMessageData chatEntry = dbInstance.getChatEntryById(entry.id);
                        // TEXT and GPS bodies travel inside the batch, so only other message types
                        // have media to upload.
                        if (chatEntry == null || chatEntry.type.equals("TEXT") || chatEntry.type.equals("GPS")) {
                            continue;
                        }
                        // Media is uploaded only for messages whose row is already sent and whose
                        // mediaSent is exactly "false".
                        if (chatEntry.sent != null && chatEntry.sent.equals("true")) {
                            if (chatEntry.mediaSent != null && chatEntry.mediaSent.equals("false")) {
                                try {
                                    String token = AppPreferences.sInstance.getTokenForChat();
                                    if (token != null) {
                                        HttpRequestHelper.setToken(token);
                                    } else {
                                        HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                                    }
                                    String requestUrl;
                                    // When a chat profile id is set, it is appended as an extra
                                    // path segment to the check URL.
                                    if (AppPreferences.sInstance.getChatProfileId() != null) {
                                        requestUrl = "https://chat.example/rest/chat/checkupload/" + chatEntry.id + "/" + AppPreferences.sInstance.getChatProfileId();
                                    } else {
                                        requestUrl = "https://chat.example/rest/chat/checkupload/" + chatEntry.id;
                                    }
                                    String response = HttpRequestHelper.checkEntryWasUploadedRequest(requestUrl);
                                    JSONObject json = new JSONObject(response);
                                    // A true result leads to the multipart upload; a false result
                                    // skips the upload and the entry is flagged media-sent
                                    // straight away.
                                    if (json.getBoolean("result")) {
                                        if (token != null) {
                                            HttpRequestHelper.setToken(token);
                                        } else {
                                            HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                                        }
                                        ResponseData fileUrl = HttpRequestHelper.sendPostRequestWithMultipart(chatEntry);
                                        // A null upload result leaves mediaSent at "false", so the
                                        // next run tries again.
                                        if (fileUrl == null) {
                                            continue;
                                        }
                                    }
                                    String messageMediaId = chatEntry.id;
                                    dbInstance.setMessageMediaIsSent(messageMediaId, "true");
                                } catch (Exception e) {
                                    Logger2.logErrorWithCause("HttpUtility", "Exception!!!", e);
                                }
                            }
                        }
                    }
                } else {
                    // Without a given list, candidates come from ChatDB with true as the argument,
                    // unlike the false used for the batch; the sent and mediaSent checks below
                    // still apply.
                    for (ChatMessageData chatEntry : dbInstance.getChatEntriesNotSent(true)) {
                        if (chatEntry == null || chatEntry.type.equals("TEXT") || chatEntry.type.equals("GPS")) {
                            continue;
                        }
                        if (chatEntry.sent != null && chatEntry.sent.equals("true")) {
                            if (chatEntry.mediaSent != null && chatEntry.mediaSent.equals("false")) {
                                try {
                                    // Only in this branch, a message whose removed value is
                                    // anything but null or "false" is flagged media-sent without
                                    // any request.
                                    if (chatEntry.removed != null && !chatEntry.removed.equals("false")) {
                                        dbInstance.setMessageMediaIsSent(chatEntry.id, "true");
                                        continue;
                                    }
                                    String token = AppPreferences.sInstance.getTokenForChat();
                                    if (token != null) {
                                        HttpRequestHelper.setToken(token);
                                    } else {
                                        HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                                    }
                                    String requestUrl;
                                    if (AppPreferences.sInstance.getChatProfileId() != null) {
                                        requestUrl = "https://chat.example/rest/chat/checkupload/" + chatEntry.id + "/" + AppPreferences.sInstance.getChatProfileId();
                                    } else {
                                        requestUrl = "https://chat.example/rest/chat/checkupload/" + chatEntry.id;
                                    }
                                    String response = HttpRequestHelper.checkEntryWasUploadedRequest(requestUrl);
                                    JSONObject json = new JSONObject(response);
                                    if (json.getBoolean("result")) {
                                        if (token != null) {
                                            HttpRequestHelper.setToken(token);
                                        } else {
                                            HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                                        }
                                        ResponseData fileUrl = HttpRequestHelper.sendPostRequestWithMultipart(chatEntry);
                                        if (fileUrl == null) {
                                            continue;
                                        }
                                    }
                                    String messageMediaId = chatEntry.id;
                                    dbInstance.setMessageMediaIsSent(messageMediaId, "true");
                                } catch (Exception e) {
                                    Logger2.logErrorWithCause("HttpUtility", "Exception!!!", e);
                                }
                            }
                        }
                    }
                }
                // Reached even when some media uploads failed; only a failed batch request or an
                // escaped exception gives false.
                return true;
            } catch (Exception e3) {
                Logger2.logErrorWithCause("HttpUtility", "Exception!!!", e3);
                return false;
            } finally {
                // Runs before the lock is released, so running is already false whenever another
                // task can enter.
                ChatRoomHelper.running = false;
            }
        }
	}
}
