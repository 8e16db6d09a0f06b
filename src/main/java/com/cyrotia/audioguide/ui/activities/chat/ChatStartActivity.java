/*
 * Shows the chat start screen in one of two modes chosen by the "hotelIdExtras" extra. With no id
 * it lists the partners (hotels) the current user can chat in; with an id it lists that partner's
 * rooms, topped by rows for creating a room or messaging the partner directly. onCreate reads the
 * mode and loads the current user; in list mode with a network it also shows a spinner and posts a
 * background task, after which populateHotels builds the partner list and sets dataLoaded. onStart
 * reloads partners in partner mode and calls refreshChatList, which rebuilds the whole adapter
 * from ChatDB each time. Rooms and partners appear only when the room carries a stored public key
 * and the "cipherKeys" preference map holds a secret key for it.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clicks.DispatchRunnable;
import app.dialog.DialogManagerHolder;
import environment.NetworkUtils;
import app.log.Logger2;
import app.prefs.AppPreferences;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.vontobelcoaching.guide.R;

import java.nio.charset.StandardCharsets;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * Serves as the click listener of its own list adapter; userId, containerWidth, padding and sodium
 * are inherited, and userId holds the partner id in partner mode and null in list mode.
 */
public class ChatStartActivity extends ChatCommonParentActivity implements ItemClickListener {
    /**
     * Shared by all instances and set in onCreate from chatDB.getChatUserById(null); membership
     * checks read its id, so it must be set before either list is built.
     */
    public static ChatUser currentUser;
    public RecyclerView recyclerView;
    public ChatListAdapter adapter;
    /**
     * In list mode refreshChatList does nothing until this is true; it is set by populateHotels,
     * by onStop, and in onCreate when there is no network.
     */
    public boolean dataLoaded;
    /**
     * Null in list mode; in partner mode onStart fills it from the partner's users, and a null
     * value hides type-4 rooms and the direct-message row.
     */
    public ArrayList<ChatUser> partners;

    public RelativeLayout spinnerLayout;
    /**
     * Volatile so that the values written in onStart and onStop are seen by whichever thread runs
     * populateHotels.
     */
    public volatile boolean stopped;
    /**
     * Set to this in onCreate and passed by populateHotels to the adapter as its click listener.
     */
    public ChatStartActivity instance;

    public ChatDB chatDB;
    /** Whether a partner list is being loaded. */
    public boolean isLoading;
    /** Whether the screen is in the foreground. */
    public boolean isVisible;
    /** The chat start screen created last. */
    public static ChatStartActivity currentActivity;
    /** Layout of the list cells: 0 on phones, larger on larger screens. */
    public int itemSize;

    /**
     * Builds the partner list for list mode and ends the loading phase by setting dataLoaded and
     * hiding the spinner; the filtering and row format are the same as the list-mode branch of
     * refreshChatList.
     */
    public static void populateHotels(ChatStartActivity chatStartActivity) {
        if (!chatStartActivity.stopped) {
            // Locks the same monitor as the synchronized refreshChatList, so the two never rebuild
            // the adapter at the same time.
            synchronized (chatStartActivity) {
                CardView false_no_messages_rl = chatStartActivity.findViewById(R.id.profileCV);
                // A null card means the layout holds no such view; the list is then left unbuilt,
                // but the spinner is still hidden below.
                if (false_no_messages_rl != null) {
                    Format dt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // Maps a room key to the Base64 secret key stored for that room; a room
                    // without an entry cannot be shown.
                    final HashMap<String, String> cipherKeys = AppPreferences.sInstance.getStringMap("cipherKeys");
                    ArrayList<ChatState> states = new ArrayList<>();
                    ArrayList<ChatHotel> allowed_hotels = chatStartActivity.chatDB.getAllAllowedHotels();
                    ArrayList<ChatHotel> allowed_hotels_transf = new ArrayList<>();
                    for (ChatHotel allowedHotel : allowed_hotels) {
                        ChatItem h = chatStartActivity.chatDB.getChatRoomById(allowedHotel.id);
                        // A hotel is kept only if its own room record exists, has a public key in
                        // extraInfo and has a stored secret key; a blank hotel name falls back to
                        // that room's title.
                        if (h != null && h.extraInfo != null && cipherKeys.get(h.key) != null) {
                            if (allowedHotel.name == null || allowedHotel.name.trim().isEmpty()) {
                                allowedHotel.name = h.title;
                            }
                            allowed_hotels_transf.add(allowedHotel);
                        }
                    }
                    false_no_messages_rl.setVisibility(View.VISIBLE);
                    false_no_messages_rl.invalidate();
                    for (ChatHotel h_transf : allowed_hotels_transf) {
                        try {
                            boolean found = false;
                            // Looks up the hotel's rooms with a null owner id; the hotel is listed
                            // only if the current user is active in one of them and that room also
                            // has both keys.
                            List<ChatItem> rooms = chatStartActivity.chatDB.getChatRoomsByHotelIdAndOwnerId(h_transf.id, null);
                            for (ChatItem room : rooms) {
                                if (room != null && chatStartActivity.chatDB.isUserActiveInRoom(room.key, currentUser.id)) {
                                    if (room != null && room.extraInfo != null && cipherKeys.get(room.key) != null) {
                                        found = true;
                                        break;
                                    }
                                }
                            }
                            if (!found) {
                                continue;
                            }
                            ChatState st = new ChatState();
                            st.label = h_transf.id;
                            st.value = h_transf.name;
                            // A lastDate of zero or less, or a hotel with zero messages, gives the
                            // "no messages" text instead of a date and unread count.
                            long timestamp = h_transf.lastDate;
                            if (timestamp > 0) {
                                long nbrOfMessages = chatStartActivity.chatDB.getNbrOfMessagesInHotel(h_transf.id);
                                if (nbrOfMessages != 0) {
                                    int nbrOfMessagesUnread = chatStartActivity.chatDB.getUnreadMessagesInHotel(h_transf.id);
                                    // With 3 unread messages the text is the formatted lastDate, a
                                    // line break, the unread label and " 3"; posY carries the same
                                    // count to the adapter.
                                    st.description = dt.format(timestamp) + "\n" + chatStartActivity.getString(R.string.chat_unread_messages) + " " + nbrOfMessagesUnread;
                                    st.posY = nbrOfMessagesUnread;
                                } else {
                                    st.description = chatStartActivity.getString(R.string.chat_no_messages);
                                }
                            } else {
                                st.description = chatStartActivity.getString(R.string.chat_no_messages);
                            }
                            states.add(st);
                        } catch (Exception ex) {
                            Logger2.logErrorWithCause("ChatStartActivity", "Exception!!!", ex);
                        }
                    }
                    chatStartActivity.setupToolbar(chatStartActivity.getString(R.string.chat_partners_with_chat));
                    chatStartActivity.adapter = new ChatListAdapter(chatStartActivity.instance, states, R.layout.item_chat_hotel, chatStartActivity.itemSize, chatStartActivity.containerWidth, chatStartActivity.padding, chatStartActivity.userId);
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(chatStartActivity, 1);
                    ((GridLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(false);
                    chatStartActivity.recyclerView = chatStartActivity.findViewById(R.id.recyclerView);
                    chatStartActivity.recyclerView.setNestedScrollingEnabled(false);
                    chatStartActivity.recyclerView.setLayoutManager(mLayoutManager);
                    chatStartActivity.recyclerView.setAdapter(chatStartActivity.adapter);
                    // From here on, refreshChatList calls in list mode rebuild the list instead of
                    // returning early.
                    chatStartActivity.dataLoaded = true;
                    // Invitations are processed only in list mode, using the rooms the current
                    // user was invited to.
                    if (chatStartActivity.userId == null) {
                        chatStartActivity.processInvitations(chatStartActivity.chatDB.getRoomUsersMeInvited(), chatStartActivity.chatDB);
                    }
                }
            }
        }
        // Runs even when the screen is stopped, so the spinner shown in onCreate is always hidden
        // when loading ends.
        if (chatStartActivity.spinnerLayout != null) {
            chatStartActivity.spinnerLayout.setVisibility(View.GONE);
            chatStartActivity.spinnerLayout.invalidate();
        }
    }

    /**
     * Rebuilds the visible list from ChatDB and installs a new adapter and layout manager each
     * time. List mode repeats the filtering of populateHotels; partner mode builds control rows
     * followed by the partner's rooms.
     */
    public final synchronized void refreshChatList() {
        final Format dt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ArrayList<ChatState> states = new ArrayList<>();
        if (userId == null) {
            // Before the background load finishes in list mode, populateHotels builds the list
            // itself, so nothing is done here.
            if (!dataLoaded) {
                return;
            }
            final HashMap<String, String> cipherKeys = AppPreferences.sInstance.getStringMap("cipherKeys");
            ArrayList<ChatHotel> allowed_hotels = chatDB.getAllAllowedHotels();
            ArrayList<ChatHotel> allowed_hotels_transf = new ArrayList<>();
            for (ChatHotel allowedHotel : allowed_hotels) {
                ChatItem h = chatDB.getChatRoomById(allowedHotel.id);
                if (h != null && h.extraInfo != null && cipherKeys.get(h.key) != null) {
                    if (allowedHotel.name == null || allowedHotel.name.trim().isEmpty()) {
                        allowedHotel.name = h.title;
                    }
                    allowed_hotels_transf.add(allowedHotel);
                }
            }
            setupToolbar(getString(R.string.chat_partners_with_chat));
            CardView false_no_messages_rl = findViewById(R.id.profileCV);
            false_no_messages_rl.setVisibility(View.VISIBLE);
            false_no_messages_rl.invalidate();
            for (ChatHotel h_transf : allowed_hotels_transf) {
                try {
                    List<ChatItem> rooms = chatDB.getChatRoomsByHotelIdAndOwnerId(h_transf.id, null);
                    boolean found = false;
                    for (ChatItem room : rooms) {
                        // A hotel is shown only if the current user is active in one of its rooms
                        // and that room has both a public key and a stored secret key.
                        if (room != null && chatDB.isUserActiveInRoom(room.key, currentUser.id) && room.extraInfo != null && cipherKeys.get(room.key) != null) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        continue;
                    }
                    ChatState st = new ChatState();
                    st.label = h_transf.id;
                    st.value = h_transf.name;
                    long timestamp = h_transf.lastDate;
                    if (timestamp > 0) {
                        long nbrOfMessages = chatDB.getNbrOfMessagesInHotel(h_transf.id);
                        if (nbrOfMessages != 0) {
                            int nbrOfMessagesUnread = chatDB.getUnreadMessagesInHotel(h_transf.id);
                            st.description = dt.format(timestamp) + "\n" + getString(R.string.chat_unread_messages) + " " + nbrOfMessagesUnread;
                            st.posY = nbrOfMessagesUnread;
                        } else {
                            st.description = getString(R.string.chat_no_messages);
                        }
                    } else {
                        st.description = getString(R.string.chat_no_messages);
                    }
                    states.add(st);
                } catch (Exception ex) {
                    Logger2.logErrorWithCause("ChatStartActivity", "Exception!!!", ex);
                }
            }
            this.adapter = new ChatListAdapter(this, states, R.layout.item_chat_hotel, itemSize, containerWidth, padding, userId);
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
            ((GridLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(false);
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            final HashMap<String, String> cipherKeys = AppPreferences.sInstance.getStringMap("cipherKeys");
            // Partner mode: userId is the partner id and its name goes into the toolbar title.
            ChatHotel currentHotel = chatDB.getChatHotelById(userId);
            setupToolbar(String.format(getString(R.string.chat_chats_of_partner), currentHotel.name));
            // Tracks the index the next room row will take in states; it starts at 1 because the
            // "newRoom" row takes index 0.
            int x = 1;
            boolean partner_found = false;
            // Control row whose label "newRoom" is handled by onItemClick; width carries a
            // drawable resource rather than a size.
            ChatState state_control_room = new ChatState();
            state_control_room.index = 2;
            state_control_room.value = getString(R.string.chat_new_room);
            state_control_room.width = R.drawable.chat_add;
            state_control_room.label = "newRoom";
            states.add(state_control_room);
            // The direct-message row is offered only when the current user is not among the
            // partner's users.
            if (partners != null) {
                for (ChatUser p : partners) {
                    if (p.id.equals(currentUser.id)) {
                        partner_found = true;
                        break;
                    }
                }
            }
            if (partners != null && !partner_found) {
                // The direct-message row takes index 1, so the first room row will take index 2.
                ++x;
                ChatState state_control_room_private = new ChatState();
                state_control_room_private.index = 2;
                state_control_room_private.value = getString(R.string.chat_direct_message_to_partner);
                state_control_room_private.width = R.drawable.add_to_chat;
                state_control_room_private.label = "directMessageToPartner";
                states.add(state_control_room_private);
            }
            // Index of the type-4 room row in states, or -1 if none was added.
            int hotel_room_position = -1;
            HashSet<String> used_rooms = new HashSet<>();
            // Each entry is split on "@@" into room id, room name and last timestamp, with "0"
            // meaning no messages.
            ArrayList<String> resultRooms = chatDB.getRoomsInfoByHotelId(userId);
            for (String r : resultRooms) {
                try {
                    String[] as = r.split("@@");
                    ChatItem h = chatDB.getChatRoomById(as[0]);
                    // A room with no public key or no stored secret key is skipped, as in list
                    // mode.
                    if (h.extraInfo != null && cipherKeys.get(h.key) != null) {
                        // totalCount holds the room type; createDirectMessageRoom writes 4 for a
                        // direct room.
                        int room_type = h.totalCount;
                        if (room_type == 4 && partners == null) {
                            continue;
                        }
                        if (room_type == 2 || room_type == 4) {
                            // Skip rooms whose stored key cannot open data sealed with the room's public key
                            byte cipherKeysBytes[];
                            String cipherKeysStr = cipherKeys.get(h.key);
                            if (cipherKeysStr != null) {
                                // The payload is random, so only the round trip through the keys
                                // is tested, not any stored data.
                                cipherKeysBytes = (UUID.randomUUID().toString() + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8);
                            } else {
                                continue;
                            }
                            byte[] cipherExtraInfoBytes = Base64.decode(h.extraInfo, Base64.NO_WRAP);
                            byte[] clearCipherKeysBytes = Base64.decode(cipherKeysStr, Base64.NO_WRAP);
                            // A sealed box adds 48 bytes: a 32-byte ephemeral public key and a
                            // 16-byte authentication tag.
                            byte[] cipherKeysBytesEncrypted = new byte[cipherKeysBytes.length + 48];
                            // Sealing with the room's public key fails only if that key is
                            // unusable; opening then needs the matching stored secret key, and any
                            // failure skips the room.
                            if (!sodium.cryptoBoxSeal(cipherKeysBytesEncrypted, cipherKeysBytes, cipherKeysBytes.length, cipherExtraInfoBytes)) {
                                continue;
                            }
                            byte[] cipherKeysBytesDecrypted = new byte[cipherKeysBytes.length];
                            if (!sodium.cryptoBoxSealOpen(cipherKeysBytesDecrypted, cipherKeysBytesEncrypted, cipherKeysBytesEncrypted.length, cipherExtraInfoBytes, clearCipherKeysBytes)) {
                                continue;
                            }
                        }
                        ChatState st = new ChatState();
                        st.label = as[0];
                        st.value = as[1];
                        st.tag = null;
                        // height carries the room type to the adapter.
                        st.height = room_type;
                        String timestamp = as[2];
                        if (timestamp.equals("0")) {
                            st.description = getString(R.string.chat_no_messages);
                        } else {
                            long nbrOfMessages = chatDB.getNbrOfMessagesInRoom(as[0]);
                            if (nbrOfMessages == 0) {
                                st.description = getString(R.string.chat_no_messages);
                            } else {
                                int nbrOfMessagesUnread = chatDB.getUnreadMessagesInRoom(as[0]);
                                // as[2] holds epoch milliseconds as text; a value that does not
                                // parse throws, and the catch below skips this room.
                                st.description = dt.format(Long.parseLong(timestamp)) + "\n" + getString(R.string.chat_unread_messages) + " " + nbrOfMessagesUnread;
                                st.posY = nbrOfMessagesUnread;
                            }
                        }
                        // For type-2 rooms posX carries the number of active members and enabled
                        // is set.
                        if (room_type == 2) {
                            int activeMembers = chatDB.getActiveMembersNbr(h.key);
                            st.enabled = true;
                            st.posX = activeMembers;
                        }
                        // A room whose unreadCount field equals 1 is shown as selected.
                        if (h.unreadCount == 1) {
                            st.selected = true;
                        }
                        // A room id listed twice is shown once, and x grows only when a row is
                        // added, so x stays equal to that row's index in states.
                        if (!used_rooms.contains(as[0])) {
                            used_rooms.add(as[0]);
                            states.add(st);
                            if (room_type == 4) {
                                hotel_room_position = x;
                            }
                            ++x;
                        }
                    }
                } catch (Exception ex) {
                    // Errors such as a missing room record or a short info string skip only that
                    // room.
                    Logger2.logErrorWithCause("ChatStartActivity", "Exception!!!", ex);
                }
            }
            // An existing direct room replaces the "direct message" entry at position 1
            if (hotel_room_position > -1 && partners != null && !partner_found) {
                // Example: [newRoom, direct, A, D] with D the type-4 room at index 3; removing
                // index 1 gives [newRoom, A, D], D is then read from and removed at index 2, and
                // inserting it at 1 gives [newRoom, D, A].
                states.remove(1);
                ChatState state = states.get(hotel_room_position - 1);
                states.remove(hotel_room_position - 1);
                states.add(1, state);
            }
            // A new adapter replaces the old one, so each refresh shows the current database
            // state.
            adapter = new ChatListAdapter(this, states, R.layout.item_chat_hotel, itemSize, containerWidth, padding, userId);
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
            ((GridLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(false);
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Creates a type-4 room shared by the current user and all the partner's users, stores its
     * secret key, and opens it. Nothing is done when partners is null.
     */
    public final void createDirectMessageRoom() {
        ChatItem h = null;
        if (partners == null)
            return;
        final HashMap<String, String> cipherKeys = AppPreferences.sInstance.getStringMap("cipherKeys");
        try {
            // keys[0] becomes the room's public key in extraInfo, and keys[1] the secret key saved
            // under the room id.
            String[] keys = ParentMessagesActivity.generateKeyPair();
            if (keys != null && keys.length == 2) {
                long timestamp = System.currentTimeMillis();
                String roomUuid = UUID.randomUUID().toString();
                // A set, so the current user is added once even when also listed among the
                // partners.
                HashSet<String> users = new HashSet<>();
                users.add(currentUser.id);
                for (ChatUser p : partners) {
                    users.add(p.id);
                }
                h = new ChatItem();
                h.key = roomUuid;
                h.title = "";
                h.text = "false";
                // Type 4 makes refreshChatList treat this as the partner's direct room.
                h.totalCount = 4;
                h.title = getString(R.string.chat_title_direct_message_to_partner);
                h.timestamp = timestamp;
                // link holds the creating user's id and imageUrl the partner id of this screen.
                h.link = currentUser.id;
                h.imageUrl = this.userId;
                h.description = "false";
                h.unreadCount = 0;
                h.extraInfo = keys[0];
                long rowid = chatDB.insertChatRoomByMyOwn(h, users, keys[1]);
                // A row id of 0 is treated as a failed insert, and whatever was written for the
                // room is deleted.
                if (rowid == 0) {
                    showToast(getResources().getString(R.string.something_went_wrong));
                    chatDB.deleteRoom(h.key);
                } else {
                    // The secret key is saved only after a successful insert, so a failed room
                    // leaves no key behind; without it the room would be hidden from every list.
                    cipherKeys.put(roomUuid, keys[1]);
                    AppPreferences.sInstance.putStringMap("cipherKeys", cipherKeys);
                    // Opens the new room directly; the "ignoreStatusInvited" flag is also set when
                    // an existing direct room is opened.
                    Intent intent = new Intent(this, CustomHolderMessagesActivity.class);
                    intent.putExtra("roomId", roomUuid);
                    intent.putExtra("ignoreStatusInvited", true);
                    startActivity(intent);
                }
            } else {
                showToast(getString(R.string.error_try_again));
            }
        } catch (Exception ex) {
            showToast(getResources().getString(R.string.something_went_wrong));
            Logger2.logErrorWithCause("ChatStartActivity", "Exception!!!", ex);
            // h is set only once key generation has succeeded, so a partly inserted room is
            // removed only when there is one.
            if (h != null) {
                chatDB.deleteRoom(h.key);
            }
        }
    }

    /**
     * Receives the label of the tapped row. In list mode a partner row opens another start screen
     * for that partner; in partner mode the two control labels are handled specially and any other
     * label is treated as a room id.
     */
    @Override
    public final void onItemClick(View v, String chatRoomId) {
        if (v != null && chatRoomId != null) {
            if (userId == null) {
                Intent intent = new Intent(this, ChatStartActivity.class);
                intent.putExtra("hotelIdExtras", chatRoomId);
                startActivity(intent);
            } else if (chatRoomId.equals("newRoom")) {
                if (userId == null)
                    return;
                // The yes and no buttons get CreateRoomClickListener with 0 and 1 respectively;
                // tapping outside does not close the dialog.
                Dialog alertDialog = DialogManagerHolder.manager.createDialog(this,
                        getString(R.string.chat_new_room),
                        getString(R.string.chat_new_room_text),
                        getString(R.string.answer_yes),
                        getString(R.string.answer_no),
                        new CreateRoomClickListener(this, 0),
                        new CreateRoomClickListener(this, 1),
                        R.layout.alert_dialog);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            } else if (chatRoomId.equals("directMessageToPartner")) {
                if (userId == null || partners == null) {
                    showToast(getResources().getString(R.string.object_not_found));
                    return;
                }
                try {
                    // An existing direct room for this partner is reused, so a second one is not
                    // created by repeated taps.
                    String roomExists = chatDB.getChatRoomIdForDirectPartner(userId);
                    if (roomExists == null) {
                        createDirectMessageRoom();
                    } else {
                        Intent intent = new Intent(this, CustomHolderMessagesActivity.class);
                        intent.putExtra("roomId", roomExists);
                        intent.putExtra("ignoreStatusInvited", true);
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    Logger2.logErrorWithCause("ChatStartActivity", "Exception!!!", ex);
                }
            } else {
                Intent intent = new Intent(this, CustomHolderMessagesActivity.class);
                intent.putExtra("roomId", chatRoomId);
                startActivity(intent);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AGActionBarActivity.displayMetrics = getResources().getDisplayMetrics();
        setContentView(R.layout.activity_chat_start);
        // Caps the cell layout value at 2 whatever screen size is reported.
        itemSize = Math.min(AGActionBarActivity.screenSize, 2);
        isLoading = false;
        partners = null;
        isVisible = false;
        chatDB = ChatDB.getInstance();
        instance = this;
        currentActivity = this;
        spinnerLayout = findViewById(R.id.spinnerRL);
        spinnerLayout.setVisibility(View.GONE);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Without the "hotelIdExtras" extra userId stays null and the screen runs in list
            // mode.
            userId = b.getString("hotelIdExtras", null);
        }
        CardView false_no_messages_rl = findViewById(R.id.profileCV);
        false_no_messages_rl.setVisibility(View.GONE);
        // Falls back to the application's shared sodium instance, which the room key check in
        // refreshChatList needs.
        if (sodium == null) {
            sodium = AGApplication.sodium;
        }
        currentUser = chatDB.getChatUserById(null);
        if (currentUser != null) {
            // Passes the current user to ChatDB only when one exists.
            chatDB.setMe(currentUser);
        }
        if (userId == null) {
            if (NetworkUtils.isNetworkAvailable()) {
                // Keeps refreshChatList from onStart from building the list before the background
                // task has loaded it.
                dataLoaded = false;
                spinnerLayout.setVisibility(View.VISIBLE);
                try {
                    // The thread gets a random name prefix so each start uses a distinct thread.
                    final HandlerThread ht = new HandlerThread(UUID.randomUUID() + "sendAndGetChatData");
                    ht.start();
                    final Handler h = new Handler(ht.getLooper());
                    h.post(new DispatchRunnable(25, this, ht));
                } catch (Exception ex) {
                    Logger2.logErrorWithCause("ChatStartActivity", "Exception!!!", ex);
                }
            } else {
                // Offline, the list is built from local data by refreshChatList; without a stored
                // current user the screen cannot work and closes.
                dataLoaded = true;
                if (currentUser == null) {
                    showToast(getString(R.string.network_connection_reqired));
                    finish();
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Records this screen as the last page visited.
        AppPreferences.sInstance.setLastPageId("class:.chat.ChatStartActivity");
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Plays the back-navigation animation after the default back handling.
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }

    public void openMyProfile(View v) {
        // In partner mode the partner id is forwarded so the profile screen opens in that context.
        Intent intent = new Intent(this, ChatUserProfileActivity.class);
        if (userId != null)
            intent.putExtra("hotelIdExtras", userId);
        startActivity(intent);
    }

    @Override
    public final void onStart() {
        super.onStart();
        stopped = false;
        if (userId != null) {
            // Copies the query result into a new list before it is used for the direct-message
            // checks.
            partners = new ArrayList<>(chatDB.getChatUserAsPartnerByHotelId(userId));
        }
        refreshChatList();
    }

    @Override
    public final void onStop() {
        super.onStop();
        dataLoaded = true;
        stopped = true;
    }
}
