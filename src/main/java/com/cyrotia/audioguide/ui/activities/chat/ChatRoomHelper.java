package com.cyrotia.audioguide.ui.activities.chat;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import com.goterl.lazysodium.interfaces.Box;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.questions.KeyedTask;
import com.cyrotia.audioguide.data.sqllite.ChatDB;

import app.log.Logger2;
import app.prefs.AppPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.junit.Assert;

/**
 * Shared chat helpers: the sync lock and {@link #running} flag used by
 * {@link ChatSyncTask}, room key rotation, a shared bounded set and the
 * Firebase token subscription.
 */
public abstract class ChatRoomHelper {
	/**
	 * Volatile, so threads that never take lock still see the value ChatSyncTask.call() sets while
	 * holding it.
	 */
	public static volatile boolean running;
	/**
	 * ChatSyncTask.call() holds this for its whole run.
	 */
	public static final Object lock = new Object();
	/**
	 * Shared set backed by a {@link BoundedLinkedMap}.
	 */
	public static final Set<String> inFlight = Collections.newSetFromMap(new BoundedLinkedMap());

	/**
	 * Generates a new room key pair, stores its public key on the room, seals the room's private key
	 * with the user's public key and saves the room-user entry. On failure the room-user entry is
	 * re-added without a key.
	 * @param room - room where switch needs to happen
	 * @param dateCreated - creation date of this new private key operation
	 * @param userStatus - status of the user. Pass -1 to read it from the database
	 * @param updateUserToServer - whether to also hand the room key to the room's other users
	 */
	public static void rotateRoomUserKey(ChatItem room, ChatUser otherUser, long dateCreated, int userStatus, boolean updateUserToServer) {
		HashMap<String, String> ciphers = AppPreferences.sInstance.getStringMap("cipherKeys");
		ChatDB chatDB = ChatDB.getInstance();

		boolean fail = false;
		// keys[0] is stored as the room's public key and keys[1] as its private key. A null or
		// wrong-sized result skips to re-adding the room-user entry with no key.
		String[] keys = ParentMessagesActivity.generateKeyPair();
		if (keys != null && keys.length == 2) {
			Box.Native crypto = AGApplication.sodium;
			// store the room's new public key
			chatDB.changeChatRoomPublicKey(room.key, keys[0], "false");
			try {
				// -1 means read the current status from the database.
				if (userStatus == -1) {
					userStatus = chatDB.getRoomUserStatus(room.key, otherUser.id);
				}
				byte[] keyUserSeal = Base64.decode(keys[1], Base64.NO_WRAP);
				byte[] keyRoomSeal = Base64.decode(otherUser.publicKey, Base64.NO_WRAP);
				// Sealing adds Box.SEALBYTES (48), so a 32-byte key gives an 80-byte box.
				byte[] msg = new byte[keyUserSeal.length  + Box.SEALBYTES];
				// A failed seal throws AssertionError, caught below as a failure.
				Assert.assertTrue(crypto.cryptoBoxSeal(msg, keyUserSeal, keyUserSeal.length, keyRoomSeal));
				String newUserKey = Base64.encodeToString(msg, Base64.NO_WRAP);
				// Deletes first, so the insert-if-absent writes the new key instead of keeping the
				// old row.
				chatDB.deleteRoomUserEntry(room.key, otherUser.id);
				chatDB.insertChatRoomUserIfNotExist(room.key, otherUser.id, room.imageUrl, dateCreated, "false", newUserKey, userStatus);
				// remember the room's private key, it is used below
				ciphers.put(room.key, keys[1]);
				AppPreferences.sInstance.putStringMap("cipherKeys", ciphers);
				if (updateUserToServer) {
					// share the room key with the room's other users
					List<ChatSessionUser> su = chatDB.getAllChatUsersInChatRoom(room.key);
					for (ChatSessionUser user : su) {
						// otherUser already got the sealed key above.
						if (!otherUser.id.equals(user.getUserId())) {
							//adding room key for each user to room
							ChatMessagesFetcher.encryptRoomUserKey(user, ciphers);
						}
					}
				}
			} catch (Exception | Error e) { //failed to generate and save
				Logger2.logErrorWithCause("HttpUtility", "Exception!!!", e);
				fail = true;
			}
			if (!fail) {
				return;
			}
			ciphers.remove(room.key); //removing whatever cipher was generated
			chatDB.deleteRoomUserEntry(room.key, otherUser.id);
		} else {
			chatDB.deleteRoomUserEntry(room.key, otherUser.id);
		}
		// Reached only on failure: the entry is saved with a null key.
		chatDB.insertChatRoomUserIfNotExist(room.key, otherUser.id, room.imageUrl, dateCreated, "false", null, userStatus);
	}

	/** Posts a {@link KeyedTask} with the chat user id and the current Firebase token on a new handler thread. */
	public static void subscribeFirebaseToken(String chatUserId) {
		String token = AppPreferences.sInstance.getStringPreference("current_firebase_token");
		// Does nothing when the token or chat user id is missing.
		if (token != null && chatUserId != null) {
			HandlerThread thread = new HandlerThread("subscribeThread");
			thread.start();
			new Handler(thread.getLooper()).post(new KeyedTask(1, chatUserId, token));
			thread.quitSafely();
		}
    }

	/** Returns the shared bounded set. */
	public static Set<String> getInFlight() {
		return inFlight;
	}
}
