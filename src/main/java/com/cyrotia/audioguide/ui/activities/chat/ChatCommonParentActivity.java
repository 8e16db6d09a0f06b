/*
 * Base activity for chat screens. Each time a screen starts with a non-null userId, it looks up
 * pending room invitations and offers the first valid one in an accept/decline dialog.
 * processInvitations checks the head of the list with sealed-box calls on the shared LazySodium
 * instance. It opens the invitation's sealed room key with the user's key pair, compares the
 * result with the key stored for that room, and confirms it with a seal-and-open round trip
 * against the room's public key. Failing invitations are removed from the caller's list and the
 * next one is tried recursively. onCreate also stores the screen width in dp and a fixed padding.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;
import com.goterl.lazysodium.interfaces.Box;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import app.dialog.DialogManagerHolder;

import app.log.Logger2;

import app.prefs.AppPreferences;

import app.actions.BackgroundTask;

import text.TextJoiner;

public class ChatCommonParentActivity extends AGActionBarActivity {

    /**
     * Checked in onStart; while it is null, no invitations are looked up.
     */
    public String userId;
    /**
     * Position of the invitation being checked. The list is always consumed from its head.
     */
    public static final int DEFAULT_INDEX = 0;
    /** Request code of the chat screens' permission and result requests. */
    public static int requestCode;

    /**
     * Self-reference assigned in onCreate; it is null before that.
     */
    public ChatCommonParentActivity activity;
    /** The sodium instance of the chat screens; the application's one unless a screen set its own. */
    public LazySodiumAndroid sodium;
    /** Width of the chat lists in dp, and the padding on each side of a cell in dp. */
    public float containerWidth;
    public float padding;

    /**
     * Each call starts a new HandlerThread named with a random UUID, so every thread gets its own
     * name. It posts one BackgroundTask onto that thread's looper, passing the thread itself and
     * the number 2. Any exception during set-up is logged and swallowed.
     */
    public static void startWorkerThread() {
        try {
             String id = UUID.randomUUID() + "_ChatCommonParentActivity";
             HandlerThread t = new HandlerThread(id);
             t.start();
             Handler h = new Handler(t.getLooper());
             h.post(new BackgroundTask(t, 2));
         } catch (Exception e) {
             Logger2.logErrorWithCause("ChatUserProfileActivity", "Exception!!!", e);
         }
    }

    /**
     * Checks only the head of invitations. On failure it removes that entry from the caller's list
     * and calls itself on the rest. Example: with [A, B, C], if A fails the list becomes [B, C]
     * and B is checked; if B passes, B's dialog is shown and C stays in the list. A failing last
     * element is neither removed nor shown. If the shared sodium instance cannot be created, the
     * method returns at once.
     */
    public final void processInvitations(final List<ChatSessionUser> invitations, final ChatDB chatDB) {
        try {
            if (AGApplication.lazySodium == null) {
                AGApplication.lazySodium = new LazySodiumAndroid(new SodiumAndroid());
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("ChatUserProfileActivity", "Exception!!!", e);
            return;
        }
        // A null or empty list produces no dialog.
        if (invitations != null && !invitations.isEmpty()) {
            final ChatSessionUser sessionUser = invitations.get(DEFAULT_INDEX);
            final ChatItem room = chatDB.getChatRoomById(sessionUser.getRoomId());
            boolean wrongKey = false;
            // only rooms of type 2 with matching keys are offered
            if (room.totalCount == 2) {
                String roomChipherKey = AppPreferences.sInstance.getStringMap("cipherKeys").get(sessionUser.getRoomId());
                if (roomChipherKey != null) {
                    try {
                        Box.Native boxNative = AGApplication.lazySodium;
                        String privateKeyString = sessionUser.getRoomPrivateKey();
                        // The sealed room key must be at least 10 Base64 characters long; a null
                        // or shorter value counts as a wrong key.
                        if ((privateKeyString != null) && (privateKeyString.length() >= 10)) {
                            // The user returned for a null id supplies the public key and
                            // preferences supply the private key. Together they form the recipient
                            // key pair given to cryptoBoxSealOpen.
                            ChatUser me = chatDB.getChatUserById(null);
                            final String publicKey = me.publicKey;
                            final String privateKey = AppPreferences.sInstance.getChatPrivateKey();
                            byte[] publicKeyB = Base64.decode(publicKey, Base64.NO_WRAP);
                            byte[] privateKeyB = Base64.decode(privateKey, Base64.NO_WRAP);
                            byte[] originalCyphertextNotSerializedB = Base64.decode(privateKeyString, Base64.NO_WRAP);
                            // A sealed box adds 48 bytes, an ephemeral public key plus a MAC, so
                            // an 80-byte ciphertext yields a 32-byte plaintext. A ciphertext under
                            // 48 bytes makes the array size negative, and the resulting exception
                            // is caught below as a wrong key.
                            byte[] receivedKeys = new byte[originalCyphertextNotSerializedB.length - 48];
                            long csize = originalCyphertextNotSerializedB.length;
                            boolean succeded = boxNative.cryptoBoxSealOpen(receivedKeys, originalCyphertextNotSerializedB, csize, publicKeyB, privateKeyB);
                            if (succeded) {
                                String decrypteddata = Base64.encodeToString(receivedKeys, Base64.NO_WRAP);
                                // The opened key is compared as Base64 text, so the value stored
                                // under cipherKeys must match its NO_WRAP encoding exactly.
                                if (!roomChipherKey.equals(decrypteddata)) {
                                    wrongKey = true;
                                } else {
                                    // seal a random text with the room public key and open it again with the stored room key
                                    byte[] roomPublicKeyB = Base64.decode(room.extraInfo, Base64.NO_WRAP);
                                    byte[] roomSecretKeyB = Base64.decode(roomChipherKey, Base64.NO_WRAP);
                                    // A UUID string is 36 bytes, so the sealed probe is 84 bytes.
                                    // The round trip succeeds only if the stored key is the secret
                                    // key for room.extraInfo.
                                    byte[] probe = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
                                    byte[] sealedProbe = new byte[probe.length + 48];
                                    // Failure of either step, sealing or opening, marks the key as
                                    // wrong. The opened plaintext is discarded, since only success
                                    // matters.
                                    if (!boxNative.cryptoBoxSeal(sealedProbe, probe, probe.length, roomPublicKeyB)
                                            || !boxNative.cryptoBoxSealOpen(new byte[probe.length], sealedProbe, sealedProbe.length, roomPublicKeyB, roomSecretKeyB)) {
                                        wrongKey = true;
                                    }
                                }
                            } else {
                                wrongKey = true;
                            }
                        } else {
                            wrongKey = true;
                        }
                    } catch (Exception | Error e) {
                        // Because Error is caught as well as Exception, anything thrown in these
                        // steps only rejects this invitation instead of propagating.
                        Logger2.logErrorWithCause("ChatCommonParentActivity", "Exception!!!", e);
                        wrongKey = true;
                    }
                } else {
                    wrongKey = true;
                }
            } else {
                wrongKey = true;
            }
            if (wrongKey) {
                if (invitations.size() > DEFAULT_INDEX + 1) {
                    // The list is changed in place, so the caller also sees the removal.
                    invitations.remove(DEFAULT_INDEX);
                    processInvitations(invitations, chatDB);
                }
                return;
            }
            String roomName2ShowSystemMessage = null;
            // Default title, kept when neither a room name nor a friendly name is available.
            String title = getString(R.string.chat_you_invited_3);
            final ChatItem invitingRoom = chatDB.getChatRoomById(sessionUser.getRoomId());
            final String creatorId = invitingRoom.link;
            final ChatUser creator = chatDB.getChatUserById(creatorId);
            roomName2ShowSystemMessage = chatDB.calculateChatName(sessionUser.getRoomId());
            // An empty computed room name is treated as null, so the title choice below sees only
            // null or non-empty names.
            if (roomName2ShowSystemMessage != null && roomName2ShowSystemMessage.isEmpty()) {
                roomName2ShowSystemMessage = null;
            }
            String friendlyName = creator.customNickname;
            final String emailAddress = creator.nickname;
            final String phoneNumber = creator.firstName;
            final String fullName = creator.lastName;
            // Fallback order: nickname, then "lastName, firstName", then firstName, then lastName.
            // Otherwise the nickname is used, which is then null or empty.
            if (friendlyName == null || friendlyName.isEmpty()) {
                if (emailAddress != null && !emailAddress.isEmpty()) {
                    friendlyName = emailAddress;
                } else if (phoneNumber != null && !phoneNumber.isEmpty() && fullName != null && !fullName.isEmpty()) {
                    friendlyName = TextJoiner.join(fullName, ", ", phoneNumber);
                } else if (phoneNumber != null && !phoneNumber.isEmpty()) {
                    friendlyName = phoneNumber;
                } else if (fullName != null && !fullName.isEmpty()) {
                    friendlyName = fullName;
                } else {
                    friendlyName = emailAddress;
                }
            }
            // Room name only gives chat_you_invited_1; friendly name only gives
            // chat_you_invited_4; both give chat_you_invited_2, with the name first and the room
            // second; neither keeps chat_you_invited_3.
            if ((roomName2ShowSystemMessage != null) && (friendlyName == null || friendlyName.isEmpty())) {
                title = getString(R.string.chat_you_invited_1, roomName2ShowSystemMessage);
            } else if (friendlyName != null && !friendlyName.isEmpty() && (roomName2ShowSystemMessage == null)) {
                title = getString(R.string.chat_you_invited_4, friendlyName);
            } else if (roomName2ShowSystemMessage != null) {
                title = getString(R.string.chat_you_invited_2, friendlyName, roomName2ShowSystemMessage);
            }
            // Both buttons get listeners over the same room, invitation and list. The listeners
            // differ only in the last argument: 0 for Accept and 1 for Decline.
            Dialog d = DialogManagerHolder.manager.createTwoButtonDialog(this, "Invitation to chat", title, "Accept", "Decline", new RoomUserStatusClickListener(this, chatDB, invitingRoom, sessionUser, invitations, 0), new RoomUserStatusClickListener(this, chatDB, invitingRoom, sessionUser, invitations, 1), R.layout.alert_dialog_3);
            // A touch outside the dialog does not dismiss it, so a stray tap cannot close it
            // without a choice.
            d.setCanceledOnTouchOutside(false);
            d.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts the screen width from pixels to dp; for example, 1080 px at density 3.0 gives
        // 360 dp.
        containerWidth = metrics.widthPixels / metrics.density;
        padding = 8;
    }

    @Override
    public void onStart() {
        super.onStart();
        ChatDB db = ChatDB.getInstance();
        if (userId != null) {
            List<ChatSessionUser> invitations;
            // This runs on every start, so the dialog can appear again each time the screen
            // returns while a qualifying invitation remains.
            invitations = db.getRoomUsersMeInvited();
            processInvitations(invitations, db);
        }
    }

    @Override
    public void onStop() {
        // Adds nothing on stop; an open invitation dialog is not dismissed here.
        super.onStop();
    }

}
