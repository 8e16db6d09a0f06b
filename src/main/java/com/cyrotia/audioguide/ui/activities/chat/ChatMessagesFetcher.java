/*
 * Pulls the chat state for the current profile from the server and mirrors it into the local chat
 * database, preferences and in-memory caches. A fetcher instance snapshots the sync cursor and
 * request parameters when it is built. call() or fetchMessagesWithFlags() posts them and hands the
 * response body to processChatResponse, which works through the users, hotels, rooms, room members
 * and messages sections in that order while holding ChatDB.MONITOR. Room keys travel as libsodium
 * sealed boxes: our copy of a room private key is sealed to our public key, opened here with our
 * stored private key, checked against the room public key and kept in the cipherKeys preference
 * map, which message decryption then reads. The shared state is the static lastMessagesDate,
 * AGApplication.lazySodium, the chat_last_date_get_messages and cipherKeys preferences, and the
 * ChatDB instance, and each later section depends on rows and keys written by the earlier ones.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;
import com.goterl.lazysodium.interfaces.Box;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.model.WorkingMode;
import com.cyrotia.model.WorkingPeriod;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Assert;

import app.adapter.TypedHolder;
import events.ChatEvents;
import app.log.Logger2;
import app.prefs.AppPreferences;

/**
 * The request parameters are fixed in the constructor. Calling call() twice on one instance
 * therefore sends the same "from" cursor both times, even though processChatResponse stores a
 * newer cursor after the first response.
 */
public final class ChatMessagesFetcher implements Callable<String> {

    private static final String TAG = "HttpUtility";

    private static final String CHAT_GET_MESSAGES_URL = "https://api.example/rest/chat/getMessages";

    /**
     * Sync cursor shared by all instances. Each constructor overwrites it with the stored
     * chat_last_date_get_messages value, or 0 when none is stored. The message pass in
     * processChatResponse reads it to tell a first sync (0) from a later one, so a direct static
     * call of processChatResponse sees whatever the most recently built fetcher loaded.
     */
    public static long lastMessagesDate = 0;

    /**
     * Raw map with the keys language, from and me, used as the POST body by both fetch methods. It
     * is declared without type arguments, so reads from it need casts.
     */
    public final HashMap requestParams;

    public ChatMessagesFetcher() {
        // The sodium binding is created at most once per process and stored on the application
        // object. A failure here is only logged and leaves the field null, and the crypto calls
        // later in this class then fail inside their own catch blocks.
        try {
            if (AGApplication.lazySodium == null) {
                AGApplication.lazySodium = new LazySodiumAndroid(new SodiumAndroid());
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        }

        // Records when this fetcher was built, not when the request is sent. The two times differ
        // when call() runs later.
        AppData.getInstance().lastChatGetCallTime = System.currentTimeMillis();
        // Loads the cursor written by the previous processChatResponse and sends it unchanged as
        // "from". A value of 0 means no response has stored a cursor yet.
        lastMessagesDate = ((SharedPreferences) AppPreferences.sInstance.source).getLong("chat_last_date_get_messages", 0L);

        // Example body: language is the current app language, from is 1234000 when that value was
        // stored, and me is the saved chat profile id. processChatResponse saves that id when it
        // first meets our own user.
        final HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("language", AppPreferences.sInstance.getCurrentLanguage());
        requestParams.put("from", lastMessagesDate);
        requestParams.put("me", AppPreferences.sInstance.getChatProfileId());
        this.requestParams = requestParams;
    }

    /*
     * Проходим по всем комнатам, для которых есть ключ комнаты и сохраненный секретный ключ,
     * и расшифровываем еще не расшифрованные сообщения. Пустое или не расшифровавшееся
     * сообщение помечается как failed.
     */
    public static void decryptStoredMessages() {
        // Works room by room. A room is processed only when its extraInfo holds the room public
        // key and the cipherKeys map has an entry under the room id, which holds the room private
        // key in Base64 as stored by processChatResponse. Each message not yet deciphered is
        // opened as a sealed box with that key pair, and its plaintext is written back. The map is
        // read once, so keys stored after this point wait for the next call.
        final ChatDB chatDB = ChatDB.getInstance();
        final ArrayList<ChatItem> chatRooms = chatDB.getAllRooms();
        final HashMap cipherKeys = AppPreferences.sInstance.getStringMap("cipherKeys");
        for (final ChatItem chatRoom : chatRooms) {
            final String roomPublicKeyAsStr = chatRoom.extraInfo;
            if (roomPublicKeyAsStr != null) {
                final String receiverPrivateKeyAsStrEnc = (String) cipherKeys.get(chatRoom.key);
                if (receiverPrivateKeyAsStrEnc != null) {
                    final String roomId = chatRoom.key;
                    final Box.Native lazySodium = AGApplication.lazySodium;
                    final ArrayList<ChatMessageData> chatMessages = chatDB.getChatEntriesNotDeciphered(roomId);
                    for (final ChatMessageData chatMessage : chatMessages) {
                        try {
                            // Keys are decoded inside the per-message try. A malformed Base64 key
                            // throws IllegalArgumentException, which is logged, and only that
                            // message is left as it was before the loop moves on.
                            byte[] roomPublicKey = Base64.decode(roomPublicKeyAsStr, Base64.NO_WRAP);
                            byte[] receiverPrivateKey = Base64.decode(receiverPrivateKeyAsStrEnc, Base64.NO_WRAP);
                            final String cipherText = chatMessage.content;
                            final byte[] encryptedBytes = Base64.decode(cipherText, Base64.NO_WRAP);
                            // Empty content cannot hold a sealed box, so the message is marked
                            // failed straight away without trying to open it.
                            if (encryptedBytes.length == 0) {
                                chatDB.setMessageDecrypted(chatMessage.id, "failed");
                                continue;
                            }
                            // 48 байт - служебная часть sealed box
                            byte[] decrypted = new byte[encryptedBytes.length - 48];
                            // The plaintext is the ciphertext minus the 48-byte sealed-box
                            // overhead (a 32-byte ephemeral public key plus a 16-byte tag), so a
                            // 148-byte box yields 100 bytes. If opening fails, Assert.assertTrue
                            // throws AssertionError, which is an Error and lands in the second
                            // catch that marks the message failed. A box shorter than 48 bytes
                            // instead gives a negative array size, an Exception that is only
                            // logged.
                            Assert.assertTrue(lazySodium.cryptoBoxSealOpen(decrypted, encryptedBytes, encryptedBytes.length,
                                    roomPublicKey, receiverPrivateKey));
                            final String plainText = new String(decrypted, StandardCharsets.UTF_8);
                            // The bytes are read as UTF-8, and bytes that are not valid UTF-8
                            // become replacement characters rather than raising an error.
                            chatDB.setDecipheredStuff(chatMessage.id, plainText);
                        } catch (Exception ex) {
                            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                        } catch (Error error) {
                            chatDB.setMessageDecrypted(chatMessage.id, "failed");
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives one room member its own copy of the room private key. The plain Base64 key from
     * cipherKeys, looked up by room id, is sealed to the member's stored public key and written to
     * the member's room row. The method returns without change when we hold no key for that room.
     * Callers pass a cipherKeys map they read once, so many members can be served from one
     * preference read.
     */
    public static void encryptRoomUserKey(final ChatSessionUser chatSessionUser, final HashMap cipherKeys) {
        final Box.Native lazySodium = AGApplication.lazySodium;
        final ChatDB chatDB = ChatDB.getInstance();
        final int chatSessionUserStatus = chatSessionUser.getStatus();
        final String roomPrivateKeyAsStr = (String) cipherKeys.get(chatSessionUser.getRoomId());
        if (roomPrivateKeyAsStr == null) return;
        try {
            final ChatUser chatUser = chatDB.getChatUserById(chatSessionUser.getUserId());
            final String userPublicKeyAsStr = chatUser.publicKey;
            byte[] receiverPublicKey = Base64.decode(userPublicKeyAsStr, Base64.NO_WRAP);
            byte[] roomPrivateKey = Base64.decode(roomPrivateKeyAsStr, Base64.NO_WRAP);
            // A sealed box is the message plus 48 bytes, so a 32-byte room key becomes 80 bytes,
            // which is 108 Base64 characters with NO_WRAP. That is far above the 10-character
            // threshold that encryptMissingRoomKeys and processChatResponse use to decide that a
            // key is present.
            byte[] encryptedKey = new byte[roomPrivateKey.length + 48];
            Assert.assertTrue(lazySodium.cryptoBoxSeal(encryptedKey, roomPrivateKey, roomPrivateKey.length,
                        receiverPublicKey));
            final String roomPrivateKeyCipher = Base64.encodeToString(encryptedKey, Base64.NO_WRAP);
            // The row is deleted and inserted again rather than updated. It keeps the member's
            // hotel and previous status but gets a new timestamp, the new sealed key and confirmed
            // set to "false".
            chatDB.deleteRoomUserEntry(chatSessionUser.getRoomId(), chatSessionUser.getUserId());
            chatDB.insertChatRoomUserIfNotExist(chatSessionUser.getRoomId(),
                                    chatSessionUser.getUserId(),
                                    chatSessionUser.hotelId,
                                    System.currentTimeMillis(),
                                    "false",
                                    roomPrivateKeyCipher,
                                    (long) chatSessionUserStatus);
        } catch (Exception | Error ex) {
            // Error is caught as well. A failed seal (AssertionError), a null member lookup or a
            // bad key therefore only logs, and that member stays without a key until a later run.
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        }
    }

    /**
     * Finds room members who still lack a sealed room key and hands each one to
     * encryptRoomUserKey. It stops early when the database has no private room, reads the
     * cipherKeys map once for all members, and skips rows that belong to our own id.
     */
    public static void encryptMissingRoomKeys() {
        try {
            final ChatDB chatDB = ChatDB.getInstance();
            if (!chatDB.isAtLeastOnePrivateRoom()) return;
            final ChatUser me = chatDB.getChatUserById(null);
            final HashMap cipherKeys = AppPreferences.sInstance.getStringMap("cipherKeys");
            final ArrayList<ChatSessionUser> chatSessionUsers = chatDB.getAllRoomUsers();

            for (final ChatSessionUser chatSessionUser : chatSessionUsers) {
                if (me.id.equals(chatSessionUser.getUserId())) continue;
                // A key counts as missing when it is null or shorter than 10 characters. A real
                // 80-byte sealed key is 108 characters long, so it passes this test.
                if (chatSessionUser.getRoomPrivateKey() == null || chatSessionUser.getRoomPrivateKey().length() < 10) {
                    encryptRoomUserKey(chatSessionUser, cipherKeys);
                }
            }
        } catch (Exception | Error ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        }
    }

    /*
     * Проверяем текущую пару ключей пользователя, если она не работает - генерируем новую
     */
    public static void generateUserKeyPair() {
        // Locks the same monitor as processChatResponse, which calls this method while already
        // holding it. Java monitors are reentrant, so the nested call goes ahead instead of
        // blocking.
        synchronized (ChatDB.MONITOR) {
            final Box.Native lazySodium = AGApplication.lazySodium;
            try {
                final ChatDB chatDatabase = ChatDB.getInstance();
                final ChatUser chatUser = chatDatabase.getChatUserById(null);
                // Without a current-user row there is nowhere to store a public key, so nothing is
                // generated. processChatResponse calls this method after its users pass, by which
                // point that row can exist.
                if (chatUser == null) return;
                final String currentPublicKeyAsStr = chatUser.publicKey;
                final String currentPrivateKeyAsStr = AppPreferences.sInstance.getChatPrivateKey();
                if (currentPublicKeyAsStr != null && currentPrivateKeyAsStr != null) {
                    try {
                        byte[] publicKey = Base64.decode(currentPublicKeyAsStr, Base64.NO_WRAP);
                        byte[] privateKey = Base64.decode(currentPrivateKeyAsStr, Base64.NO_WRAP);
                        // Self-test of the stored key pair. A random UUID string is 36 bytes; it
                        // is sealed to 84 bytes and then opened with the same pair. The pair is
                        // kept only when both steps report success. A decode error or a failed
                        // open falls through to generating a new pair.
                        byte[] checkMessage = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
                        byte[] ciperText = new byte[checkMessage.length + 48];
                        if (lazySodium.cryptoBoxSeal(ciperText, checkMessage, checkMessage.length, publicKey)
                                && lazySodium.cryptoBoxSealOpen(new byte[checkMessage.length], ciperText,
                                ciperText.length, publicKey, privateKey)) {
                            return;
                        }
                    } catch (Exception | Error ex) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                    }
                }
                // размер открытого и секретного ключа - 32 байта
                byte[] publicKey = new byte[32];
                // Box public and secret keys are 32 bytes each. cryptoBoxKeypair fills both
                // arrays, and assertTrue turns a false result into an AssertionError that is
                // caught below, so nothing is stored for a failed generation.
                byte[] privateKey = new byte[32];
                Assert.assertTrue(lazySodium.cryptoBoxKeypair(publicKey, privateKey));
                final String newPublicKeyAsStr = Base64.encodeToString(publicKey,Base64.NO_WRAP);
                final String newPrivateKeyAsStr = Base64.encodeToString(privateKey,Base64.NO_WRAP);

                // The public key goes to our user row in the database and the private key goes to
                // preferences. The self-test above compares exactly these two stores on the next
                // call.
                chatDatabase.setUserPublicKey(chatUser.id, newPublicKeyAsStr);
                AppPreferences.sInstance.setChatPrivateKey(newPrivateKeyAsStr);
            } catch (Exception | Error ex) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
            }
        }
    }

    /**
     * Adds an admin user as a member of the type-four rooms of their hotel. A room is skipped when
     * its stored status (kept in unreadCount) is not 0, when no room public key is stored, or when
     * the user already has a row there. New rows carry no key, status 0 and confirmed "false", and
     * use now as their timestamp. processChatResponse passes the response's "from" value as now.
     */
    public static void addUserToHotelRooms(final Long now, final ChatUser user, final ChatDB chatDB) {
        try {
            final String hotelId = user.adminByHotelId;
            if (hotelId == null) return;
            final ArrayList<ChatItem> chatRooms = chatDB.getRoomsWithTypeFourByHotelId(hotelId);
            for (final ChatItem chatRoom : chatRooms) {
                if (chatRoom.unreadCount != 0) continue;
                if (chatRoom.extraInfo == null) continue;
                final ChatSessionUser ourRoomUser = chatDB.getRoomUser(chatRoom.key, user.id);
                if (ourRoomUser != null) continue;
                chatDB.insertChatRoomUserIfNotExist(chatRoom.key, user.id, user.adminByHotelId, now, "false",
                        null, 0L);
            }
        } catch (Exception | Error ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        }
    }

    /**
     * Events go through the config of the TypedHolder singleton. When the holder or its config is
     * absent, the event is dropped without error.
     */
    private static void notifyListener(final String event) {
        final TypedHolder holder = TypedHolder.getInstance();
        if (holder != null && holder.getConfig() != null) {
            holder.getConfig().dispatchEvent(event);
        }
    }

    /**
     * Applies one getMessages response body and returns true when at least one hotel in its hotels
     * list is allowed. Each optional AtomicBoolean is only ever set to true, never cleared, and a
     * null flag is skipped. Going by the code, the first flag is set after each stored message,
     * the second on room status, admin or member-key changes, and the third when a known message
     * is marked removed. Exceptions inside each loop are logged and skip only that record.
     */
    public static boolean processChatResponse(final Map map,
                                               final AtomicBoolean roomPrivateKeyOrHotelsChanged_ab,
                                               final AtomicBoolean changesInNonMessagesTables_ab,
                                               final AtomicBoolean atLeastOneMessageWereAddedOrChanged_ab) {

        try {
            if (AGApplication.lazySodium == null) {
                AGApplication.lazySodium = new LazySodiumAndroid(new SodiumAndroid());
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        }

        boolean atLeastOneHotelWithActiveChatExist = false;

        // Everything below runs under ChatDB.MONITOR. Two responses processed at the same time
        // therefore cannot interleave their deletes and reinserts of room rows, or their
        // read-modify-write cycles on cipherKeys.
        synchronized (ChatDB.MONITOR) {
            final Box.Native lazySodium = AGApplication.lazySodium;
            final ArrayList userArray = (ArrayList)map.get("users");

            // Set only when our own user is created from this response. The rooms and messages
            // passes fill it from the database otherwise, so it holds our chat user id whenever
            // such a row exists.
            String myIdInFirstHotel = null;

            if (userArray != null && !userArray.isEmpty()) {
                final ChatDB chatDB = ChatDB.getInstance();
                user_zero:
                for (final Object object : userArray) {
                    final LinkedHashMap userMap = (LinkedHashMap) object;
                    try {
                        final String idStr = (String)userMap.get("id");
                        // Records carrying the id saved under user_id_after_login are skipped
                        // here, and the room-members pass below skips the same id.
                        final String myProfileIdAfterLogin = ((SharedPreferences) AppPreferences.getInstance().source)
                                .getString("user_id_after_login", null);
                        if (myProfileIdAfterLogin != null && myProfileIdAfterLogin.equals(idStr)) {
                            continue user_zero;
                        }
                        final String nickNameStr = (String)userMap.get("nickName");
                        final Long dateCreated = (Long)userMap.get("dateCreated");
                        final Boolean isMe = (Boolean) userMap.get("me");
                        final String publicKeyAsStr = (String)userMap.get("publicKey");
                        final String firstName = (String)userMap.get("firstName");
                        final String lastName = (String)userMap.get("lastName");
                        final String companyName = (String)userMap.get("companyName");
                        final String adminByHotelId = (String)userMap.get("adminByHotelId");

                        final ChatUser chatUser = new ChatUser();
                        chatUser.setId(idStr);

                        // The server can send the literal text "null". For each optional name
                        // field it is treated like a missing value, and the setter is not called.
                        if (nickNameStr != null && !nickNameStr.equals("null")) {
                            chatUser.setNickName(nickNameStr);
                        }

                        if (firstName != null && !firstName.equals("null")) {
                            chatUser.setFirstName(firstName);
                        }

                        if (lastName != null && !lastName.equals("null")) {
                            chatUser.setLastName(lastName);
                        }

                        if (companyName != null && !companyName.equals("null")) {
                            chatUser.setCompanyName(companyName);
                        }

                        // A user counts as a hotel admin only when adminByHotelId is present, not
                        // "null" and non-empty. isAdmin below repeats the same test for the
                        // reconciliation branches.
                        if (adminByHotelId != null && !adminByHotelId.equals("null") && !adminByHotelId.isEmpty()) {
                            chatUser.setAdminByHotelId(adminByHotelId);
                        }

                        boolean insertUser = true;

                        chatUser.setDateCreated(dateCreated);
                        boolean isAdmin = adminByHotelId != null && !adminByHotelId.equals("null") && !adminByHotelId.isEmpty();
                        // Our own record. When no current user exists yet, this record becomes it:
                        // its id is saved as the chat profile id and subscribed if it is not yet
                        // registered. When one exists, only its admin hotel is reconciled, in
                        // three cases: gained (null to h1), lost (h1 to none) or moved (h1 to h2).
                        // insertUser then turns false, so no other field is rewritten.
                        if (isMe != null && isMe.booleanValue()) {
                            final ChatUser ourUserFromDB = chatDB.getChatUserById(null);
                            if (ourUserFromDB == null) {
                                chatUser.setMe("true");
                                chatUser.markAsCurrentUser();
                                myIdInFirstHotel = chatUser.getId();
                                AppPreferences.getInstance().setChatProfileId(myIdInFirstHotel);
                                if (!AppPreferences.getInstance().getRegisteredUsersIds().contains(myIdInFirstHotel)) {
                                    ChatRoomHelper.subscribeFirebaseToken(myIdInFirstHotel);
                                }
                            } else {
                                // When it is missing from the registered ids, this subscribes the
                                // saved profile id, not the id in this record.
                                if (!AppPreferences.getInstance().getRegisteredUsersIds().contains(AppPreferences.getInstance().getChatProfileId())) {
                                    ChatRoomHelper.subscribeFirebaseToken(AppPreferences.getInstance().getChatProfileId());
                                }
                                final String currentAdminHotelId = ourUserFromDB.getAdminByHotelId();
                                if (currentAdminHotelId == null && isAdmin) {
                                    // For our own row the third argument is "false", while rows of
                                    // other users pass null here.
                                    chatDB.setAdminForExistedUser(ourUserFromDB.getId(), adminByHotelId, "false");
                                } else if (currentAdminHotelId != null && !isAdmin) {
                                    chatDB.setNullAdminForExistedUser(ourUserFromDB.getId(), "false");
                                } else if (currentAdminHotelId != null && isAdmin && !adminByHotelId.equals(currentAdminHotelId)) {
                                    chatDB.setAdminForExistedUser(ourUserFromDB.getId(), adminByHotelId, "false");
                                }
                                insertUser = false;
                            }
                        } else {
                            // Other users. The public key from the server is stored on the user,
                            // and encryptRoomUserKey later seals room keys to it. For a known
                            // user, an admin change also raises changesInNonMessagesTables. The
                            // record is then passed to insertChatUserIfNotExistOrChangeName.
                            chatUser.setMe("false");
                            if (publicKeyAsStr != null) {
                                chatUser.setPublicKey(publicKeyAsStr);
                            }
                            final ChatUser ourUserFromDB = chatDB.getChatUserById(idStr);
                            if (ourUserFromDB != null) {
                                final String currentAdminHotelId = ourUserFromDB.getAdminByHotelId();
                                if (currentAdminHotelId == null && isAdmin) {
                                    chatDB.setAdminForExistedUser(idStr, adminByHotelId, null);
                                    if (changesInNonMessagesTables_ab != null) {
                                        changesInNonMessagesTables_ab.set(true);
                                    }
                                } else if (currentAdminHotelId != null && !isAdmin) {
                                    chatDB.setNullAdminForExistedUser(idStr, null);
                                    if (changesInNonMessagesTables_ab != null) {
                                        changesInNonMessagesTables_ab.set(true);
                                    }
                                } else if (currentAdminHotelId != null && isAdmin && !adminByHotelId.equals(currentAdminHotelId)) {
                                    chatDB.setAdminForExistedUser(idStr, adminByHotelId, null);
                                    if (changesInNonMessagesTables_ab != null) {
                                        changesInNonMessagesTables_ab.set(true);
                                    }
                                }
                            }
                        }

                        if (insertUser) {
                            chatDB.insertChatUserIfNotExistOrChangeName(chatUser);
                        }
                    } catch (Exception ex) {
                        // Only Exception is caught here. A failing cast, for example dateCreated
                        // arriving as an Integer instead of a Long, skips just that user.
                        Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                    }
                }
            }

            // Runs after the users pass, so our user row can already exist, which
            // generateUserKeyPair needs. It is triggered only when no private key is stored; an
            // existing pair is not re-tested here.
            if (AppPreferences.getInstance().getChatPrivateKey() == null) {
                generateUserKeyPair();
            }

            // Hotel ids named in this preference are hidden. The check is a plain substring test
            // on the stored string, applied the same way to hotels, rooms, room members and
            // messages.
            final String chatPartnersHiddenInChatSystemAnswerOnly = AppPreferences.getInstance().getStringPreference("partnersHiddenInChatSystem");

            boolean areThereExistedChatHotels = false;

            // Collects allowed hotel ids as a list with a leading comma, for example ",h1,h3"
            // after allowed hotels h1 and h3.
            final StringBuilder allowedHotelsStrBuilder = new StringBuilder();

            final ArrayList hotelArray = (ArrayList)map.get("hotels");

            if (hotelArray != null && !hotelArray.isEmpty()) {
                final ChatDB chatDB = ChatDB.getInstance();
                hotel_zero:
                for (final Object object : hotelArray) {
                    final LinkedHashMap hotelMap = (LinkedHashMap) object;
                    try {
                        final String hotelIdStr = (String)hotelMap.get("id");

                        if (chatPartnersHiddenInChatSystemAnswerOnly != null && chatPartnersHiddenInChatSystemAnswerOnly.contains(hotelIdStr)) {
                            continue hotel_zero;
                        }

                        final String hotelNameStr = (String)hotelMap.get("name");

                        final Boolean isAllowed = (Boolean) hotelMap.get("allowed");
                        final Long lastDateLong = (Long)hotelMap.get("lastDate");
                        final Boolean callAllowed = (Boolean) hotelMap.get("callAllowed");

                        // Schedule keys "1" to "7" each become a WorkingPeriod under day 1 to 7,
                        // and absent days are left out. A day with a missing from or to value
                        // throws when it is unboxed, which sends the whole working mode of that
                        // hotel to the catch below.
                        final Object hotelWorkingMode = hotelMap.get("workingMode");
                        if (hotelWorkingMode != null) {
                            try {
                                LinkedHashMap workingModeMap = (LinkedHashMap) hotelMap.get("workingMode");
                                final Boolean always = (Boolean) workingModeMap.get("always");
                                final String outOfWorkInfoStr = (String) workingModeMap.get("outOfWorkInfoStr");
                                WorkingMode workingMode = new WorkingMode();
                                if (always != null) {
                                    workingMode.setAlways(always);
                                }
                                if (outOfWorkInfoStr != null) {
                                    workingMode.setOutOfWorkInfoStr(outOfWorkInfoStr);
                                }
                                LinkedHashMap mapForSchedule = (LinkedHashMap) workingModeMap.get("daysSchedule");
                                if (mapForSchedule != null) {
                                    final LinkedHashMap mondayMap = (LinkedHashMap) mapForSchedule.get("1");
                                    final LinkedHashMap tuesdayMap = (LinkedHashMap) mapForSchedule.get("2");
                                    final LinkedHashMap wednesdayMap = (LinkedHashMap) mapForSchedule.get("3");
                                    final LinkedHashMap thursdayMap = (LinkedHashMap) mapForSchedule.get("4");
                                    final LinkedHashMap fridayMap = (LinkedHashMap) mapForSchedule.get("5");
                                    final LinkedHashMap saturdayMap = (LinkedHashMap) mapForSchedule.get("6");
                                    final LinkedHashMap sundayMap = (LinkedHashMap) mapForSchedule.get("7");
                                    HashMap<Integer, WorkingPeriod> newWorkingSchedule = new HashMap<>();
                                    if (mondayMap != null) {
                                        final Integer from = (Integer) mondayMap.get("from");
                                        final Integer to = (Integer) mondayMap.get("to");
                                        WorkingPeriod workingPeriod = new WorkingPeriod();
                                        workingPeriod.setFrom(from.intValue());
                                        workingPeriod.setTo(to.intValue());
                                        newWorkingSchedule.put(1, workingPeriod);
                                    }
                                    if (tuesdayMap != null) {
                                        final Integer from = (Integer) tuesdayMap.get("from");
                                        final Integer to = (Integer) tuesdayMap.get("to");
                                        WorkingPeriod workingPeriod = new WorkingPeriod();
                                        workingPeriod.setFrom(from.intValue());
                                        workingPeriod.setTo(to.intValue());
                                        newWorkingSchedule.put(2, workingPeriod);
                                    }
                                    if (wednesdayMap != null) {
                                        final Integer from = (Integer) wednesdayMap.get("from");
                                        final Integer to = (Integer) wednesdayMap.get("to");
                                        WorkingPeriod workingPeriod = new WorkingPeriod();
                                        workingPeriod.setFrom(from.intValue());
                                        workingPeriod.setTo(to.intValue());
                                        newWorkingSchedule.put(3, workingPeriod);
                                    }
                                    if (thursdayMap != null) {
                                        final Integer from = (Integer) thursdayMap.get("from");
                                        final Integer to = (Integer) thursdayMap.get("to");
                                        WorkingPeriod workingPeriod = new WorkingPeriod();
                                        workingPeriod.setFrom(from.intValue());
                                        workingPeriod.setTo(to.intValue());
                                        newWorkingSchedule.put(4, workingPeriod);
                                    }
                                    if (fridayMap != null) {
                                        final Integer from = (Integer) fridayMap.get("from");
                                        final Integer to = (Integer) fridayMap.get("to");
                                        WorkingPeriod workingPeriod = new WorkingPeriod();
                                        workingPeriod.setFrom(from.intValue());
                                        workingPeriod.setTo(to.intValue());
                                        newWorkingSchedule.put(5, workingPeriod);
                                    }
                                    if (saturdayMap != null) {
                                        final Integer from = (Integer) saturdayMap.get("from");
                                        final Integer to = (Integer) saturdayMap.get("to");
                                        WorkingPeriod workingPeriod = new WorkingPeriod();
                                        workingPeriod.setFrom(from.intValue());
                                        workingPeriod.setTo(to.intValue());
                                        newWorkingSchedule.put(6, workingPeriod);
                                    }
                                    if (sundayMap != null) {
                                        final Integer from = (Integer) sundayMap.get("from");
                                        final Integer to = (Integer) sundayMap.get("to");
                                        WorkingPeriod workingPeriod = new WorkingPeriod();
                                        workingPeriod.setFrom(from.intValue());
                                        workingPeriod.setTo(to.intValue());
                                        newWorkingSchedule.put(7, workingPeriod);
                                    }
                                    workingMode.setDaysSchedule(newWorkingSchedule);
                                }
                                // The cache map in AppData is updated in place when it exists and
                                // is created on first use. This hotel's entry is replaced by the
                                // new mode.
                                Map<String, WorkingMode> currentMapOfWorkingHoursOfHotels = AppData.getInstance().getMapOfWorkingHoursOfHotel();
                                if (currentMapOfWorkingHoursOfHotels != null) {
                                    currentMapOfWorkingHoursOfHotels.put(hotelIdStr, workingMode);
                                } else {
                                    HashMap<String, WorkingMode> newMapOfWorkingHoursOfHotels = new HashMap<>();
                                    newMapOfWorkingHoursOfHotels.put(hotelIdStr, workingMode);
                                    AppData.getInstance().setMapOfWorkingHoursOfHotel(newMapOfWorkingHoursOfHotels);
                                }
                            } catch (Exception ex) {
                                // On a parse failure, any cached mode for this hotel is removed so
                                // an outdated schedule is not kept. The hotel itself is still
                                // stored below.
                                Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                                final Map<String, WorkingMode> mapOfWorkingHoursOfHotels = AppData.getInstance().getMapOfWorkingHoursOfHotel();
                                if (mapOfWorkingHoursOfHotels != null && mapOfWorkingHoursOfHotels.get(hotelIdStr) != null) {
                                    mapOfWorkingHoursOfHotels.remove(hotelIdStr);
                                }
                            }
                        }

                        // Flags are stored as the strings "true" and "false", and a missing
                        // allowed or callAllowed value counts as false. Each allowed hotel makes
                        // the return value true and is appended to the list used by the demotion
                        // step below.
                        final ChatHotel chatHotel = new ChatHotel();
                        chatHotel.setId(hotelIdStr);
                        chatHotel.setName(hotelNameStr);
                        if (isAllowed != null && isAllowed.booleanValue()) {
                            atLeastOneHotelWithActiveChatExist = true;
                            chatHotel.setAllowed("true");
                            allowedHotelsStrBuilder.append(",").append(hotelIdStr);
                        } else {
                            chatHotel.setAllowed("false");
                        }

                        if (callAllowed != null && callAllowed.booleanValue()) {
                            chatHotel.setCallAllowed("true");
                        } else {
                            chatHotel.setCallAllowed("false");
                        }

                        chatHotel.setLastDate(lastDateLong);
                        chatDB.insertOrUpdateChatHotel(chatHotel);
                        // Set only after the store succeeds. A response whose hotels are all
                        // hidden or all fail therefore counts as having no hotels.
                        areThereExistedChatHotels = true;
                    } catch (Exception ex) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                    }
                }
            }

            // This reads the date saved by the previous response, since the new "from" is written
            // further down. On a first sync nothing is demoted. On later syncs, any stored allowed
            // hotel whose id does not occur in the joined list is set to not allowed. The test
            // matches whole ids between commas.
            if (((SharedPreferences) AppPreferences.getInstance().source).getLong("chat_last_date_get_messages", 0L) > 0L) {
                final ChatDB chatDB = ChatDB.getInstance();
                for (ChatHotel chatHotel : chatDB.getAllAllowedHotels()) {
                    if (!(allowedHotelsStrBuilder.toString() + ",").contains("," + chatHotel.getId() + ",")) {
                        chatHotel.setAllowed("false");
                        chatDB.insertOrUpdateChatHotel(chatHotel);
                    }
                }
            }

            // Read before the new value is written so that a change can be detected. The values
            // written are 1 when no hotel was stored, 2 when at least one hotel is allowed, and 3
            // when hotels exist but none is allowed.
            int previousHotelsWithActiveChatExist = AppPreferences.getInstance().getHotelsWithActiveChatExist();
            if (areThereExistedChatHotels) {
                ChatEvents.post(AppStorage.chatHotelsEvent);
                if (atLeastOneHotelWithActiveChatExist) {
                    ((SharedPreferences) AppPreferences.getInstance().source).edit().putInt("hotels_with_active_chat_exist", 2).apply();
                } else {
                    ((SharedPreferences) AppPreferences.getInstance().source).edit().putInt("hotels_with_active_chat_exist", 3).apply();
                }
            } else {
                // With no hotels stored, chat data updates are stopped through AppData, in
                // addition to recording state 1.
                AppData.getInstance().stopChatDataUpdate();
                ((SharedPreferences) AppPreferences.getInstance().source).edit().putInt("hotels_with_active_chat_exist", 1).apply();
            }

            // True only when a positive previous state differs from the new one, for example 3
            // followed by 2. A previous value of 0 never counts as a change.
            boolean roomPrivateKeyOrHotelsChanged = previousHotelsWithActiveChatExist > 0
                    && previousHotelsWithActiveChatExist != AppPreferences.getInstance().getHotelsWithActiveChatExist();

            // The cursor normally arrives as a Long. An Integer value raises ClassCastException
            // and is read as seconds, so 1234 becomes 1234000. A missing value stays null and
            // stores 0, so the next fetcher sends from = 0. fromDatePart is also the timestamp
            // given to room-member rows in the pass below.
            Long fromDatePart;
            try {
                fromDatePart = (Long) map.get("from");
            } catch (ClassCastException ex) {
                // если пришло как Integer, переводим в миллисекунды
                fromDatePart = ((Integer) map.get("from")).intValue() * 1000L;
            }
            if (fromDatePart != null) {
                ((SharedPreferences) AppPreferences.getInstance().source).edit()
                        .putLong("chat_last_date_get_messages", fromDatePart.longValue()).apply();
            } else {
                ((SharedPreferences) AppPreferences.getInstance().source).edit()
                        .putLong("chat_last_date_get_messages", 0L).apply();
            }

            final ArrayList roomsArray = (ArrayList)map.get("rooms");

            if (roomsArray != null && !roomsArray.isEmpty()) {
                final ChatDB chatDB = ChatDB.getInstance();
                // Fills our id from the database when the users pass did not create it, so the
                // type-2 and type-4 room handling below can compare owners with it.
                final ChatUser ourUserFromDB = chatDB.getChatUserById(null);
                // если наш id еще не известен, берем его из БД
                if (myIdInFirstHotel == null && ourUserFromDB != null) {
                    myIdInFirstHotel = ourUserFromDB.getId();
                }
                room_zero:
                for (final Object object : roomsArray) {
                    final LinkedHashMap roomMap = (LinkedHashMap) object;
                    try {
                        final String hotelIdStr = (String)roomMap.get("hotelId");

                        if (chatPartnersHiddenInChatSystemAnswerOnly != null &&
                                chatPartnersHiddenInChatSystemAnswerOnly.contains(hotelIdStr)) {
                            continue room_zero;
                        }

                        final String idStr = (String)roomMap.get("id");
                        final String nameStr = (String)roomMap.get("name");


                        final Boolean isGeneral = (Boolean) roomMap.get("general");
                        final Long dateCreated = (Long)roomMap.get("dateCreated");
                        final String roomPublicKeyAsStr = (String)roomMap.get("publicKey");
                        final Integer statusMessage = (Integer)roomMap.get("status");
                        final Integer typeRoom = (Integer)roomMap.get("type");

                        final String welcomeMessage = (String)roomMap.get("welcomeMessage");

                        // Room fields are reused for other data: unreadCount holds the room
                        // status, totalCount the room type, link the owner id, imageUrl the hotel
                        // id and extraInfo the room public key, as set further down.
                        ChatItem currentRoom = chatDB.getChatRoomById(idStr);
                        Integer currentRoomStatus = null;
                        if (currentRoom != null) {
                            currentRoomStatus = currentRoom.getUnreadCount();
                        }

                        // для своих приватных комнат сохраняем текущий статус
                        Integer status = statusMessage;
                        // For type 2 and type 4 rooms that we own, the locally stored status wins
                        // over the server's: local 3 and server 0 keeps 3. Other rooms take the
                        // server status, and a missing status becomes 0.
                        if (myIdInFirstHotel != null && (typeRoom == 2 || typeRoom == 4) &&
                                currentRoom != null && currentRoom.getLink().equals(myIdInFirstHotel)) {
                            status = currentRoomStatus;
                        }

                        if (status == null) status = 0;

                        // Rooms that arrive without an ownerId are given the fixed id shown as
                        // their owner.
                        final String ownerId = (String)roomMap.get("ownerId") != null ? (String)roomMap.get("ownerId") : "123456";


                        String roomNameStr = nameStr;

                        if (myIdInFirstHotel != null) {
                            // A type-4 room owned by someone else is kept only when we administer
                            // its hotel and its owner is a known user. Its title becomes the
                            // direct-message label followed by the owner's name in single quotes.
                            if (typeRoom == 4 && !ownerId.equals(myIdInFirstHotel)) {
                                if (ourUserFromDB.getAdminByHotelId() == null || !ourUserFromDB.getAdminByHotelId().equals(hotelIdStr)) {
                                    continue room_zero;
                                }
                                final ChatUser ownerUser = chatDB.getChatUserById(ownerId);
                                if (ownerUser == null) continue room_zero;
                                String tempAlternativeRoomNameStr = ownerUser.getNickName();
                                String titleAlternative2 = ownerUser.getCompanyName();
                                final String titleAlternative3 = ownerUser.getFirstName();
                                String titleAlternative4 = ownerUser.getLastName();

                                // The name is chosen in this order: a non-blank nickname, then a
                                // non-empty company name, then "last, first", then the first or
                                // last name alone, then the company value. Example: blank
                                // nickname, empty company, first name A and last name B give "B,
                                // A". With no names at all, the undefined-user text is used inside
                                // the label.
                                if ((tempAlternativeRoomNameStr == null || tempAlternativeRoomNameStr.trim().isEmpty()) &&
                                        (titleAlternative2 == null || titleAlternative2.isEmpty())) {
                                    if (titleAlternative3 != null && !titleAlternative3.isEmpty() &&
                                            (titleAlternative4 != null && !titleAlternative4.isEmpty())) {
                                        tempAlternativeRoomNameStr = titleAlternative4 + ", " + titleAlternative3;
                                    } else if (titleAlternative3 != null && !titleAlternative3.isEmpty()) {
                                        tempAlternativeRoomNameStr = titleAlternative3;
                                    } else if (titleAlternative4 != null && !titleAlternative4.isEmpty()) {
                                        tempAlternativeRoomNameStr = titleAlternative4;
                                    } else {
                                        tempAlternativeRoomNameStr = titleAlternative2;
                                    }
                                } else if (tempAlternativeRoomNameStr == null || tempAlternativeRoomNameStr.trim().isEmpty()) {
                                    tempAlternativeRoomNameStr = titleAlternative2;
                                }
                                StringBuilder builder = new StringBuilder();
                                if (tempAlternativeRoomNameStr == null || tempAlternativeRoomNameStr.trim().isEmpty()) {
                                    builder.append(AGApplication.getAppContext().getString(R.string.chat_title_direct_message_to_user)).append(" '")
                                            .append(AGApplication.getAppContext().getString(R.string.chat_user_name_not_defined)).append("'");
                                } else {
                                    builder.append(AGApplication.getAppContext().getString(R.string.chat_title_direct_message_to_user)).append(" '")
                                            .append(tempAlternativeRoomNameStr).append("'");
                                }
                                roomNameStr = builder.toString();
                            }
                        }

                        // Rooms whose stored extraInfo is null are later skipped by
                        // decryptStoredMessages, by the room-members pass and by
                        // addUserToHotelRooms. A title of "null" is left unset.
                        final ChatItem chatRoom = new ChatItem();
                        chatRoom.setKey(idStr);
                        if (roomNameStr != null && !roomNameStr.equals("null")) {
                            chatRoom.setTitle(roomNameStr);
                        }

                        chatRoom.setGeneral(isGeneral != null && isGeneral.booleanValue() ? "true" : "false");
                        chatRoom.setTimestamp(dateCreated);
                        chatRoom.setLink(ownerId);
                        chatRoom.setImageUrl(hotelIdStr);

                        chatRoom.setUnreadCount(status);
                        chatRoom.setTotalCount(typeRoom);

                        if (roomPublicKeyAsStr != null) {
                            chatRoom.setExtraInfo(roomPublicKeyAsStr);
                        }
                        chatDB.insertChatRoomIfNotExistOrChangeNamePublicKeyStatus(chatRoom);

                        // The change flag compares the previous stored status (0 when the room is
                        // new) with the status written; for example, 0 then 2 raises it. For our
                        // own type 2 and type 4 rooms the two values are equal, so those rooms
                        // never raise it here.
                        if (changesInNonMessagesTables_ab != null) {
                            if (currentRoomStatus == null) {
                                currentRoomStatus = 0;
                            }
                            if (!currentRoomStatus.equals(status)) {
                                changesInNonMessagesTables_ab.set(true);
                            }
                        }


                        // A welcome text becomes a single local message per room, with the id
                        // welcomeMessage_ followed by the room id, and the existence check keeps
                        // it a one-time insert. It is stored already decrypted and read, dated
                        // now, and sent by the room_welcomeMessage user, which is created when the
                        // room-user lookup finds nothing.
                        if (welcomeMessage != null && !welcomeMessage.isEmpty() && !welcomeMessage.equals("null")) {
                            try {
                                final ChatMessageData chatMessageWelcome = chatDB.getChatEntryById("welcomeMessage_" + idStr);
                                if (chatMessageWelcome == null) {
                                    final ChatUser theRoomUser = chatDB.getChatUserById("room_" + idStr);
                                    if (theRoomUser == null) {
                                        final ChatUser newUserForRoomOnly = new ChatUser();
                                        newUserForRoomOnly.setId("room_welcomeMessage");
                                        newUserForRoomOnly.setMe("false");
                                        chatDB.insertChatUserIfNotExistOrChangeName(newUserForRoomOnly);
                                    }
                                    final ChatMessageData newMessage = new ChatMessageData();
                                    newMessage.setId("welcomeMessage_" + idStr);
                                    newMessage.setType("TEXT");
                                    newMessage.setContent(welcomeMessage);
                                    newMessage.setDecrypted("yes");
                                    newMessage.setHotelId(hotelIdStr);
                                    newMessage.setRoomId(idStr);
                                    newMessage.setSenderId("room_welcomeMessage");
                                    newMessage.setRead("true");
                                    final Long now = System.currentTimeMillis();
                                    newMessage.setDateCreated(now);
                                    newMessage.setDateReceived(now);
                                    newMessage.setDateModified(now);
                                    chatDB.insertMessage(newMessage, false);
                                }
                            } catch (Exception ex) {
                                Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                            }
                        }

                    } catch (Exception ex) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                    }
                }
            }

            // Room members. Each record is either our own membership, where status and room-key
            // handling happen, or another member's row, which is rebuilt from the server data. The
            // four ids are declared outside the try so both catch blocks can log and reuse them.
            final ArrayList roomUsersArray = (ArrayList)map.get("roomUsers");

            if (roomUsersArray != null && !roomUsersArray.isEmpty()) {
                final ChatDB chatDB = ChatDB.getInstance();
                final ChatUser ourUserFromDB = chatDB.getChatUserById(null);
                // статус последней прочитанной записи, используется и при восстановлении после Error
                Integer statusMessage = 0;
                roomusers_zero:
                for (final Object object : roomUsersArray) {
                    final LinkedHashMap roomUserMap = (LinkedHashMap) object;
                    String hotelIdStr = null;
                    String roomIdStr = null;
                    String userIdStr = null;
                    String roomPrivateKeyAsStrEnc = null;
                    try {
                        hotelIdStr = (String)roomUserMap.get("hotelId");

                        if (chatPartnersHiddenInChatSystemAnswerOnly != null &&
                                chatPartnersHiddenInChatSystemAnswerOnly.contains(hotelIdStr)) {
                            continue roomusers_zero;
                        }

                        roomIdStr = (String)roomUserMap.get("roomId");
                        userIdStr = (String)roomUserMap.get("userId");

                        final String myProfileIdAfterLogin = ((SharedPreferences) AppPreferences.getInstance().source)
                                .getString("user_id_after_login", null);
                        if (myProfileIdAfterLogin != null && myProfileIdAfterLogin.equals(userIdStr)) {
                            continue roomusers_zero;
                        }

                        // The record needs our user row and all three ids; without them it is
                        // skipped.
                        if (ourUserFromDB == null || roomIdStr == null || userIdStr == null || hotelIdStr == null) {
                            continue roomusers_zero;
                        }

                        final ChatItem currentRoom = chatDB.getChatRoomById(roomIdStr);
                        // The room must already exist locally with a public key and an owner, so
                        // the rooms pass above has to run first.
                        if (currentRoom == null || currentRoom.getExtraInfo() == null || currentRoom.getLink() == null) {
                            continue roomusers_zero;
                        }
                        // In type 1 and type 3 rooms only our own membership is processed, and
                        // other members' records are ignored.
                        if (currentRoom.getTotalCount() == 1 || currentRoom.getTotalCount() == 3) {
                            if (!ourUserFromDB.getId().equals(userIdStr)) {
                                continue roomusers_zero;
                            }
                        }

                        // statusMessage is reassigned here only after the record passes the checks
                        // above. An Error thrown earlier in this record therefore reuses the
                        // previous record's status in the recovery block.
                        statusMessage = (Integer) roomUserMap.get("status");
                        if (statusMessage == null) statusMessage = 0;

                        roomPrivateKeyAsStrEnc = (String) roomUserMap.get("roomPrivateKey");

                        if (ourUserFromDB.getId().equals(userIdStr)) {
                            ChatSessionUser ourRoomUser = chatDB.getRoomUser(roomIdStr, userIdStr);
                            if (ourRoomUser != null) {
                                final int currentStatus = ourRoomUser.getStatus();
                                // Status rules for our existing row. When local and server values
                                // differ and local is not 1, only server 4, or server 0 replacing
                                // local 4, is applied. When they match or local is 1, a type-2
                                // room with exactly two members moves from 1 to 2. Example: local
                                // 1, server 2, two members gives stored 2; local 2, server 3
                                // leaves the row unchanged.
                                if (currentStatus != statusMessage.intValue() && currentStatus != 1) {
                                    if (statusMessage.intValue() == 4) {
                                        chatDB.setRoomUserStatus(roomIdStr, userIdStr, fromDatePart,
                                                (long) statusMessage.intValue(), null);
                                        if (changesInNonMessagesTables_ab != null) {
                                            changesInNonMessagesTables_ab.set(true);
                                        }
                                    }
                                    if (statusMessage.intValue() == 0 && currentStatus == 4) {
                                        chatDB.setRoomUserStatus(roomIdStr, userIdStr, fromDatePart,
                                                (long) statusMessage.intValue(), null);
                                        if (changesInNonMessagesTables_ab != null) {
                                            changesInNonMessagesTables_ab.set(true);
                                        }
                                    }
                                } else if (currentRoom.getTotalCount() == 2 && chatDB.getAllMembersNbr(roomIdStr) == 2
                                        && currentStatus == 1 && statusMessage.intValue() == 2) {
                                    chatDB.setRoomUserStatus(roomIdStr, userIdStr, fromDatePart,
                                            (long) statusMessage.intValue(), null);
                                }
                            } else if (currentRoom.getTotalCount() == 2) {
                                // When no row exists, a type-2 room gets one with the server
                                // status and no key.
                                chatDB.insertChatRoomUserIfNotExist(roomIdStr, userIdStr, hotelIdStr, fromDatePart,
                                        "false", null, (long) statusMessage.intValue());
                            } else if (currentRoom.getTotalCount() == 4) {
                                // For a type-4 room, a row is added only when we administer the
                                // room's hotel, or when we own the room and are not an admin.
                                // Otherwise the record is skipped.
                                if ((!currentRoom.getLink().equals(ourUserFromDB.getId()) || ourUserFromDB.getAdminByHotelId() != null)
                                        && (ourUserFromDB.getAdminByHotelId() == null
                                        || !ourUserFromDB.getAdminByHotelId().equals(currentRoom.getImageUrl()))) {
                                    continue roomusers_zero;
                                }
                                chatDB.insertChatRoomUserIfNotExist(roomIdStr, userIdStr, hotelIdStr, fromDatePart,
                                        "false", null, (long) statusMessage.intValue());
                            }

                            // A value longer than 10 characters is taken as our copy of the room
                            // private key, sealed to our public key. If opening or the pair check
                            // fails, control falls through to the plain status reinsert at the end
                            // of this branch.
                            if (roomPrivateKeyAsStrEnc != null && roomPrivateKeyAsStrEnc.length() > 10) {
                                /*
                                 * Ключ комнаты пришел зашифрованным нашим открытым ключом, расшифровываем его
                                 * нашим секретным ключом и проверяем, что он подходит к открытому ключу комнаты
                                 */
                                final byte[] receiverPublicKey = Base64.decode(ourUserFromDB.getPublicKey(), Base64.NO_WRAP);
                                final byte[] receiverPrivateKey = Base64.decode(AppPreferences.getInstance().getChatPrivateKey(), Base64.NO_WRAP);
                                final byte[] cipherText = Base64.decode(roomPrivateKeyAsStrEnc, Base64.NO_WRAP);
                                // The opened size is the ciphertext length minus 48, so an 80-byte
                                // sealed key opens to 32 bytes. A value shorter than 48 bytes
                                // gives a negative size, an Exception that is logged.
                                final byte[] decrypted = new byte[cipherText.length - 48];
                                if (lazySodium.cryptoBoxSealOpen(decrypted, cipherText, cipherText.length,
                                        receiverPublicKey, receiverPrivateKey)) {
                                    final String roomPrivateKeyAsStr = Base64.encodeToString(decrypted, Base64.NO_WRAP);
                                    final byte[] roomPublicKey = Base64.decode(currentRoom.getExtraInfo(), Base64.NO_WRAP);
                                    final byte[] roomPrivateKey = Base64.decode(roomPrivateKeyAsStr, Base64.NO_WRAP);
                                    final byte[] checkMessage = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
                                    final byte[] ciperText = new byte[checkMessage.length + 48];
                                    // Checks that the opened key matches the room public key by
                                    // sealing a random 36-byte UUID string to that key and opening
                                    // it with the pair.
                                    if (lazySodium.cryptoBoxSeal(ciperText, checkMessage, checkMessage.length, roomPublicKey)
                                            && lazySodium.cryptoBoxSealOpen(new byte[checkMessage.length], ciperText,
                                            ciperText.length, roomPublicKey, roomPrivateKey)) {
                                        final HashMap cipherKeys = AppPreferences.getInstance().getStringMap("cipherKeys");
                                        final String storedRoomPrivateKeyAsStr = (String) cipherKeys.get(roomIdStr);
                                        // Nothing needs doing when the same room key is already
                                        // stored and our row either does not exist or already
                                        // holds this exact sealed value.
                                        if (storedRoomPrivateKeyAsStr != null && storedRoomPrivateKeyAsStr.equals(roomPrivateKeyAsStr)
                                                && (ourRoomUser == null || (ourRoomUser.getRoomPrivateKey() != null
                                                && ourRoomUser.getRoomPrivateKey().equals(roomPrivateKeyAsStrEnc)))) {
                                            continue roomusers_zero;
                                        }
                                        // The room key is kept unsealed, in Base64, in the
                                        // cipherKeys preference map under the room id.
                                        // decryptStoredMessages and the messages pass read it from
                                        // there.
                                        cipherKeys.put(roomIdStr, roomPrivateKeyAsStr);
                                        AppPreferences.getInstance().putStringMap("cipherKeys", cipherKeys);
                                        // In type 1 and type 3 rooms, receiving the key ends our
                                        // membership row: the row is deleted, and the room-key
                                        // notification is sent after the loop.
                                        if (currentRoom.getTotalCount() == 1 || currentRoom.getTotalCount() == 3) {
                                            roomPrivateKeyOrHotelsChanged = true;
                                            chatDB.deleteRoomUserEntry(roomIdStr, userIdStr);
                                            continue roomusers_zero;
                                        }
                                        if (ourRoomUser != null && ourRoomUser.getRoomPrivateKey() != null
                                                && ourRoomUser.getRoomPrivateKey().equals(roomPrivateKeyAsStrEnc)) {
                                            continue roomusers_zero;
                                        }
                                        // Our row may have been inserted by the status step above,
                                        // so it is read again before the sealed key is stored. The
                                        // change flag is raised only for status 2.
                                        if (ourRoomUser == null) {
                                            ourRoomUser = chatDB.getRoomUser(roomIdStr, userIdStr);
                                        }
                                        if (ourRoomUser != null) {
                                            chatDB.setRoomUserKey(roomIdStr, userIdStr, fromDatePart,
                                                    roomPrivateKeyAsStrEnc, "false");
                                            if (changesInNonMessagesTables_ab != null && statusMessage.intValue() == 2) {
                                                changesInNonMessagesTables_ab.set(true);
                                            }
                                        }
                                        continue roomusers_zero;
                                    }
                                }
                            } else if ((currentRoom.getTotalCount() == 2 || currentRoom.getTotalCount() == 4)
                                    && currentRoom.getLink().equals(ourUserFromDB.getId())) {
                                // No sealed key arrived, and we own this type 2 or type 4 room. If
                                // we hold its room key, our own copy is rebuilt by sealing it to
                                // our public key, after the same pair check. A failed check hands
                                // the room to ChatRoomHelper.rotateRoomUserKey. Without a stored
                                // key, the record falls through to the reinsert below.
                                final String roomPrivateKeyAsStr = AppPreferences.getInstance()
                                        .getStringMap("cipherKeys").get(roomIdStr);
                                if (roomPrivateKeyAsStr != null) {
                                    // мы владелец комнаты: шифруем сохраненный ключ комнаты своим открытым ключом
                                    try {
                                        final byte[] roomPublicKey = Base64.decode(currentRoom.getExtraInfo(), Base64.NO_WRAP);
                                        final byte[] roomPrivateKey = Base64.decode(roomPrivateKeyAsStr, Base64.NO_WRAP);
                                        final byte[] checkMessage = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
                                        final byte[] ciperText = new byte[checkMessage.length + 48];
                                        if (lazySodium.cryptoBoxSeal(ciperText, checkMessage, checkMessage.length, roomPublicKey)
                                                && lazySodium.cryptoBoxSealOpen(new byte[checkMessage.length], ciperText,
                                                ciperText.length, roomPublicKey, roomPrivateKey)) {
                                            final byte[] receiverUserPublicKey = Base64.decode(ourUserFromDB.getPublicKey(), Base64.NO_WRAP);
                                            final byte[] roomPrivateKeyEnc = new byte[roomPrivateKey.length + 48];
                                            if (lazySodium.cryptoBoxSeal(roomPrivateKeyEnc, roomPrivateKey, roomPrivateKey.length,
                                                    receiverUserPublicKey)) {
                                                final String roomPrivateKeyEntEncAsStr = Base64.encodeToString(roomPrivateKeyEnc, Base64.NO_WRAP);
                                                chatDB.deleteRoomUserEntry(roomIdStr, userIdStr);
                                                // Reinserted with the new sealed key and the server
                                                // status. confirmed is "false" only when we had no
                                                // row before, and null otherwise.
                                                chatDB.insertChatRoomUserIfNotExist(roomIdStr, userIdStr,
                                                        currentRoom.getImageUrl(),
                                                        fromDatePart,
                                                        ourRoomUser == null ? "false" : null,
                                                        roomPrivateKeyEntEncAsStr,
                                                        (long) statusMessage.intValue());
                                            }
                                        } else {
                                            ChatRoomHelper.rotateRoomUserKey(currentRoom, ourUserFromDB, fromDatePart, statusMessage, false);
                                        }
                                    } catch (Exception | Error ex) {
                                        Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                                    }
                                    continue roomusers_zero;
                                }
                            }

                            // A row that already has this status, no key and a confirmed value is
                            // left alone. Anything else is replaced by a plain row with confirmed
                            // "false" and no key.
                            if (ourRoomUser != null && ourRoomUser.getStatus() == statusMessage.intValue()
                                    && ourRoomUser.getRoomPrivateKey() == null && ourRoomUser.getConfirmed() != null) {
                                continue roomusers_zero;
                            }
                            chatDB.deleteRoomUserEntry(roomIdStr, userIdStr);
                            chatDB.insertChatRoomUserIfNotExist(roomIdStr, userIdStr, hotelIdStr, fromDatePart,
                                    "false", null, (long) statusMessage.intValue());
                        } else {
                            // Other members. Rows whose confirmed value is "false" are kept as
                            // they are. Otherwise the row is deleted and may be rebuilt from the
                            // record.
                            final ChatSessionUser roomUser = chatDB.getRoomUser(roomIdStr, userIdStr);
                            if (roomUser != null && roomUser.getConfirmed() != null && roomUser.getConfirmed().equals("false")) {
                                continue roomusers_zero;
                            }
                            chatDB.deleteRoomUserEntry(roomIdStr, userIdStr);
                            // In type-4 rooms a member is re-added only when they are the owner
                            // without an admin hotel, or an admin of the room's hotel. For anyone
                            // else the deletion above stands, which removes them from the room.
                            if (currentRoom.getTotalCount() == 4) {
                                final ChatUser chatUser = chatDB.getChatUserById(userIdStr);
                                if (!currentRoom.getLink().equals(userIdStr) || chatUser.getAdminByHotelId() != null) {
                                    if (chatUser.getAdminByHotelId() == null) {
                                        continue roomusers_zero;
                                    }
                                    if (!chatUser.getAdminByHotelId().equals(currentRoom.getImageUrl())) {
                                        continue roomusers_zero;
                                    }
                                }
                            }
                            // A key of at least 10 characters is stored with the row. confirmed is
                            // null for other members in both inserts.
                            if (roomPrivateKeyAsStrEnc != null && roomPrivateKeyAsStrEnc.length() >= 10) {
                                chatDB.insertChatRoomUserIfNotExist(roomIdStr, userIdStr, hotelIdStr, fromDatePart,
                                        null, roomPrivateKeyAsStrEnc, (long) statusMessage.intValue());
                                continue roomusers_zero;
                            }
                            chatDB.insertChatRoomUserIfNotExist(roomIdStr, userIdStr, hotelIdStr, fromDatePart,
                                    null, null, (long) statusMessage.intValue());
                        }

                    } catch (Exception ex) {
                        // Exceptions are only logged. The row is left in whatever state the
                        // completed steps produced before the throw.
                        Logger2.logErrorWithCause(TAG, "Exception!!! " + "roomId = " + roomIdStr
                                + ", userId = " + userIdStr + ", roomPrivateKeyAsStrEnc = " + roomPrivateKeyAsStrEnc, ex);
                    } catch (Error error) {
                        Logger2.logErrorWithCause(TAG, "Exception!!! " + "roomId = " + roomIdStr
                                + ", userId = " + userIdStr + ", roomPrivateKeyAsStrEnc = " + roomPrivateKeyAsStrEnc, error);

                        // On an Error the record is reduced to a plain row without a key: the old
                        // row is deleted and reinserted with the last known status, with confirmed
                        // "false" for our own id and null for others.
                        chatDB.deleteRoomUserEntry(roomIdStr, userIdStr);

                        chatDB.insertChatRoomUserIfNotExist(roomIdStr, userIdStr,
                                hotelIdStr,
                                fromDatePart,
                                (ourUserFromDB.getId().equals(userIdStr)) ?
                                        "false" : null,
                                null , (long) statusMessage.intValue());
                    }
                }

                // After all members are processed, an admin is added to the hotel's remaining
                // type-four rooms, using the response's "from" value as the timestamp.
                if (ourUserFromDB != null && ourUserFromDB.getAdminByHotelId() != null) {
                    addUserToHotelRooms(fromDatePart, ourUserFromDB, chatDB);
                }

                // The non-message change event is sent once for the whole pass, and only when the
                // caller passed a flag that some step set.
                if (changesInNonMessagesTables_ab != null && changesInNonMessagesTables_ab.get()) {
                    notifyListener("changesInNonMessagesTables");
                }
            }

            // Sent when the hotel state changed or a type 1 or type 3 room key was stored above.
            if (roomPrivateKeyOrHotelsChanged) {
                notifyListener("roomPrivateKeyOrHotelsChanged");
            }

            /*
             * Шифруем ключи комнат для участников, у которых их еще нет
             */
            encryptMissingRoomKeys();

            // encryptMissingRoomKeys has just run, after the members and keys from this response
            // were written, so new members get sealed room keys before messages are handled.
            final ArrayList messageArray = (ArrayList)map.get("messages");

            if (messageArray != null && !messageArray.isEmpty()) {
                final ChatDB chatDB = ChatDB.getInstance();

                boolean weHaveNewMessage = false;

                if (myIdInFirstHotel == null) {
                    final ChatUser ourUserFromDB = chatDB.getChatUserById(null);
                    if (ourUserFromDB != null) {
                        myIdInFirstHotel = ourUserFromDB.getId();
                    }
                }

                message_zero:
                for (final Object object : messageArray) {

                    final LinkedHashMap messageMap = (LinkedHashMap) object;
                    try {
                        final String hotelIdStr = (String)messageMap.get("hotelId");

                        if (chatPartnersHiddenInChatSystemAnswerOnly != null && chatPartnersHiddenInChatSystemAnswerOnly.contains(hotelIdStr)) {
                            continue message_zero;
                        }
                        final String roomIdStr = (String)messageMap.get("roomId");

                        // Messages of inactive rooms, and of rooms where our id is neither active
                        // nor invited, are skipped. The membership check is left out while our id
                        // is unknown.
                        if (chatDB.isRoomInactive(roomIdStr)) continue message_zero;

                        if (myIdInFirstHotel != null) {
                            if (!chatDB.isUserActiveOrInvitedInRoom(roomIdStr, myIdInFirstHotel)) continue message_zero;
                        }

                        final String roomPublicKeyAsStr = chatDB.getChatRoomById(roomIdStr).getExtraInfo();

                        final HashMap allCipherKeys = AppPreferences.getInstance().getStringMap("cipherKeys");
                        final String receiverPrivateKeyAsStrEnc = (String) allCipherKeys.get(roomIdStr);
                        // Decryption is attempted only when both the room public key and our
                        // stored room private key exist. Otherwise the text is stored as received.
                        final boolean decryption_needed = receiverPrivateKeyAsStrEnc != null && roomPublicKeyAsStr != null;

                        final Boolean isRemoved = (Boolean) messageMap.get("removed");
                        final String senderIdStr = (String)messageMap.get("senderId");

                        // при повторных запросах свои не удаленные сообщения пропускаем
                        if (lastMessagesDate > 0) {
                            // On later syncs, every message is skipped while our id is unknown.
                            // With a known id, our own messages are skipped unless they are
                            // removals. On a first sync (cursor 0), all messages are taken,
                            // including our own.
                            if (myIdInFirstHotel == null
                                    || (myIdInFirstHotel.equals(senderIdStr) && (isRemoved == null || !isRemoved.booleanValue()))) {
                                continue message_zero;
                            }
                        }

                        final String messageIdStr = (String)messageMap.get("id");

                        // The in-flight set from ChatRoomHelper removes duplicates. An id already
                        // present is skipped unless the message is a removal, and each id that
                        // passes is added before the message is handled. When the set is null, no
                        // duplicates are removed.
                        final Set processedMessageIds = ChatRoomHelper.getInFlight();
                        if (processedMessageIds != null) {
                            if (ChatRoomHelper.getInFlight().contains(messageIdStr)
                                    && (isRemoved == null || !isRemoved.booleanValue())) {
                                continue message_zero;
                            }
                            ChatRoomHelper.getInFlight().add(messageIdStr);
                        }

                        final ChatMessageData chatMessage = new ChatMessageData();

                        // A removal only updates a message that is already stored locally.
                        // Removals of unknown ids are dropped, not inserted.
                        if (isRemoved != null && isRemoved.booleanValue()) {
                            if (chatDB.getChatEntryById(messageIdStr) != null) {
                                chatDB.setMessageIsRemoved(messageIdStr, "true", "true");
                                weHaveNewMessage = true;
                                if (atLeastOneMessageWereAddedOrChanged_ab != null) {
                                    atLeastOneMessageWereAddedOrChanged_ab.set(true);
                                }
                            }
                            continue message_zero;
                        }

                        final Long dateCreated = (Long)messageMap.get("dateCreated");
                        final Long dateReceived = (Long)messageMap.get("dateReceived");

                        final String messageStr = (String)messageMap.get("content");

                        final String typeMessageStr = (String)messageMap.get("type");
                        final Integer messageDuration = (Integer)messageMap.get("duration");

                        chatMessage.setId(messageIdStr);
                        chatMessage.setRoomId(roomIdStr);
                        chatMessage.setSenderId(senderIdStr);
                        if (messageDuration != null) {
                            chatMessage.setDuration(messageDuration);
                        }

                        // Content is handled by type. Types other than TEXT and GPS are stored as
                        // received, with no decrypted flag set. TEXT and GPS without both keys are
                        // stored as received with decrypted "no". Otherwise they are opened as
                        // sealed boxes and stored as plaintext with "yes".
                        if (!typeMessageStr.equals("TEXT") && !typeMessageStr.equals("GPS")) {
                            chatMessage.setContent(messageStr);
                        } else if (!decryption_needed) {
                            chatMessage.setContent(messageStr);
                            chatMessage.setDecrypted("no");
                        } else {
                            final byte []publicKey = Base64.decode(roomPublicKeyAsStr, Base64.NO_WRAP);
                            final byte []decryptedPrivateKey = Base64.decode(receiverPrivateKeyAsStrEnc, Base64.NO_WRAP);
                            final byte []cipherText = Base64.decode(messageStr, Base64.NO_WRAP);
                            final byte []decrypted = new byte[cipherText.length - 48];

                            // A failed open throws AssertionError, which is caught at the bottom
                            // of the loop, so that message is not stored in this pass.
                            Assert.assertTrue(lazySodium.cryptoBoxSealOpen(decrypted, cipherText, cipherText.length,
                                    publicKey, decryptedPrivateKey));
                            String newMessageStr = new String(decrypted, StandardCharsets.UTF_8);

                            if (typeMessageStr.equals("GPS")) {
                                // GPS plaintext is JSON parsed into lat and lng, then rounded to
                                // five decimals. DecimalFormat follows the default locale, so a
                                // comma decimal separator is replaced by a dot before parsing.
                                // Example: lat 47.1234567 and lng 8.5 give "GPS:47.12346,8.5". On
                                // any failure, the unrounded "GPS:lat,lng" text is used instead.
                                final HttpUtility.GPS gps = new Gson().fromJson(newMessageStr, HttpUtility.GPS.class);
                                final String updMessageStr = "GPS:" + gps.getLat() + "," + gps.getLng();
                                try {
                                    NumberFormat format = new DecimalFormat("#.#####");
                                    newMessageStr = "GPS:" + Double.valueOf(format.format(gps.getLat()).replace(",", ".")) + ","
                                            + Double.valueOf(format.format(gps.getLng()).replace(",", "."));
                                } catch (Exception ex) {
                                    newMessageStr = updMessageStr;
                                }
                            }
                            chatMessage.setContent(newMessageStr);
                            chatMessage.setDecrypted("yes");
                        }
                        chatMessage.setType(typeMessageStr);

                        chatMessage.setDateCreated(dateCreated);
                        chatMessage.setDateReceived(dateReceived);
                        chatMessage.setDateModified(dateReceived);
                        chatMessage.setHotelId(hotelIdStr);

                        // Messages from our id are marked as own, and non-text ones are also
                        // marked delivered. Messages from everyone else arrive unread.
                        if (myIdInFirstHotel != null && myIdInFirstHotel.equals(senderIdStr)) {
                            chatMessage.markAsOwn();
                            if (!typeMessageStr.equals("TEXT") && !typeMessageStr.equals("GPS")) {
                                chatMessage.markAsDelivered();
                            }
                        } else {
                            chatMessage.setRead("false");
                        }

                        // Each stored message sets roomPrivateKeyOrHotelsChanged_ab and the local
                        // marker that triggers the event after the loop.
                        chatDB.insertMessage(chatMessage, true);
                        if (roomPrivateKeyOrHotelsChanged_ab != null) {
                            roomPrivateKeyOrHotelsChanged_ab.set(true);
                        }
                        weHaveNewMessage = true;
                    } catch (Exception | Error ex) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                    }
                }

                // One event covers all messages added or removed in this response.
                if (weHaveNewMessage) {
                    notifyListener("atLeastOneMessageWasAddedOrChanged");
                }
            }

            // Runs only when at least one hotel was stored: cleanWrongRooms runs first, then
            // decryptStoredMessages retries stored messages using the keys gathered in this
            // response.
            if (areThereExistedChatHotels) {
                ChatDB.getInstance().cleanWrongRooms();
                decryptStoredMessages();
            }
        }

        return atLeastOneHotelWithActiveChatExist;
    }

    /**
     * Result codes: "1" when no response or no body came back, "2" when an exception escapes the
     * request or the processing, "3" when processChatResponse found an allowed hotel, and "4"
     * otherwise. No flags are passed, so callers see only the events that processChatResponse
     * sends itself.
     */
    @Override
    public final String call() {
        try {
            // The chat token is preferred, and the hotel token is used when none is stored. The
            // token is set on HttpRequestHelper before the request is sent.
            String tokenForChat = AppPreferences.sInstance.getTokenForChat();
            if (tokenForChat == null) tokenForChat = HotelInfoPreferences.getToken();
            HttpRequestHelper.setToken(tokenForChat);
            final ResponseData responseData = HttpRequestHelper.sendPostRequest(CHAT_GET_MESSAGES_URL, requestParams);
            if (responseData == null) return "1";

            final Map responseBodyData = responseData.getBody();
            if (responseBodyData == null) return "1";

            if(processChatResponse(responseBodyData, null, null, null)) {
                return "3";
            }

        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
            // Network or processing exceptions that reach this point turn into "2", and nothing
            // from a partly handled response is rolled back.
            return "2";
        }

        return "4";
    }

    /**
     * Same request and result codes as call(), but the three caller flags are passed on to
     * processChatResponse so the caller can see which kinds of change this response made.
     */
    public final String fetchMessagesWithFlags(final AtomicBoolean roomPrivateKeyOrHotelsChanged_ab,
                                         final AtomicBoolean changesInNonMessagesTables_ab,
                                         final AtomicBoolean atLeastOneMessageHasBeenAddedOrChanged_ab) {
        try {
            String tokenForChat = AppPreferences.sInstance.getTokenForChat();
            if (tokenForChat == null) tokenForChat = HotelInfoPreferences.getToken();
            HttpRequestHelper.setToken(tokenForChat);
            // Sends the parameters captured in the constructor, including its "from" cursor,
            // rather than a cursor stored by a later response.
            final ResponseData responseData = HttpRequestHelper.sendPostRequest(CHAT_GET_MESSAGES_URL, requestParams);
            if (responseData == null) return "1";

            final Map responseBodyData = responseData.getBody();
            if (responseBodyData == null) return "1";

            if (processChatResponse(responseBodyData, roomPrivateKeyOrHotelsChanged_ab,
                    changesInNonMessagesTables_ab, atLeastOneMessageHasBeenAddedOrChanged_ab)) {
                return "3";
            }

        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
            return "2";
        }

        return "4";
    }

}
