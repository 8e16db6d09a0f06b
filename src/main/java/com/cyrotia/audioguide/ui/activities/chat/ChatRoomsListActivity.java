/*
 * Lists rooms the invitee could be added to, for the invitee given by the "userId" extra and the
 * room by "roomId". onCreate reads the extras and sets the title. onStart loads the room and the
 * invitee from ChatDB, builds a header row plus one row per eligible room, and hands them to
 * ChatListAdapter. onItemClick seals the stored key of the tapped room to the invitee's public key
 * with libsodium and opens a yes/no dialog. sendInvitation writes a local text message recording
 * the invitation. chatDb, chatRoom, chatUser, inviterName and invitationText are set in onStart,
 * and the later calls read them, so onStart must run first.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.widget.u0_2;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;
import com.goterl.lazysodium.interfaces.Box;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.model.chat.ChatRoomUser;
import com.vontobelcoaching.guide.R;

import app.dialog.DialogManagerHolder;
import app.ui.DialogActionListener;
import app.log.Logger2;
import app.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.junit.Assert;

public class ChatRoomsListActivity extends ChatCommonParentActivity implements ItemClickListener
{
    public ChatDB chatDb;
    public ChatItem chatRoom;
    public ChatUser chatUser;
    /**
     * Row count including the header row.
     */
    public int itemCount;
    /**
     * Id of the user being invited, from the "userId" extra. onItemClick refuses to act without
     * it.
     */
    public String userId2;
    public String roomId;
    /**
     * Display name worked out for chatUser in onStart. It is set only when that name is non-blank,
     * and sendInvitation uses it to choose the message text.
     */
    public String inviterName;
    public String invitationText;
    /**
     * Maps "header" and each listed room key to its ChatState row.
     */
    public final HashMap itemsMap = new HashMap();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Refreshes the shared static display metrics before the layout is set. Other screens read
        // density from them.
        AGActionBarActivity.displayMetrics = getResources().getDisplayMetrics();
        setContentView(R.layout.activity_chat_start);

        showButtonsMenu = false;
        showSearch = false;

        // Falls back to the application-wide libsodium instance when the parent has not set one.
        if (lazySodium == null)
            lazySodium = AGApplication.lazySodium;

        CardView mCard = findViewById(R.id.profileCV);
        mCard.setVisibility(View.GONE);
        findViewById(R.id.newRoomTV).setVisibility(View.VISIBLE);

        String title = getResources().getString(R.string.chat_all_rooms);

        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            userId2 = extras.getString("userId", null);
            roomId = extras.getString("roomId", null);
            // The title switches to the add-user text only when both extras are present.
            if (userId2 != null && roomId != null)
            {
                title = getResources().getString(R.string.chat_add_user_to_room);
            }
        }

        setupToolbar(title);
    }

    public void openMyProfile(View v)
    {
        //ignore
    }

    public void newRoom(View v)
    {
        //ignore
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        // chatDb is assigned here, so sendInvitation depends on onStart having run.
        chatDb = ChatDB.getInstance();

        if (roomId != null)
            chatRoom = chatDb.getChatRoomById(roomId);
        if (userId2 != null)
            chatUser = chatDb.getChatUserById(userId2);

        // Without both records no adapter is set and the list stays empty.
        if (chatUser == null || chatRoom == null)
            return;

        String name = chatUser.customNickname;

        String title = chatUser.nickname;
        String caption = chatUser.firstName;
        String type = chatUser.lastName;

        // Same fallback order as the room profile, but here a custom nickname of only spaces also counts
        // as not set.
        if (name == null || name.trim().isEmpty()) //label not set, take other values
        {
            if (title != null && !title.isEmpty()) //value set
            {
                name = title;
            }
            else if (caption != null && !caption.isEmpty() && type != null && !type.isEmpty())
            {
                name = type + ", " + caption;
            }
            else if (caption != null && !caption.isEmpty())
            {
                name = caption;
            }
            else
            {
                if (type != null && !type.isEmpty())
                {
                    name = type;
                }
                else //no name at all, use default name
                {
                    name = title;
                }
            }
        }

        // Starts with the text that has no name and swaps in the named version when a non-blank
        // name was found.
        invitationText = getString(R.string.chat_invitation_text_2);

        if (name != null && !name.trim().isEmpty())
        {
            invitationText = getString(R.string.chat_invitation_text, name);
            inviterName = name;
        }

        ArrayList items = new ArrayList();

        // The header row is marked by index 1 and carries the description, which includes the name
        // when there is one.
        ChatState item = new ChatState(); //header
        item.index = 1;
        String description = getString(R.string.chat_select_chat_to_invite_2);

        if (name != null && !name.trim().isEmpty())
        {
            description = getString(R.string.chat_select_chat_to_invite_1, name);
        }

        item.description = description;

        itemsMap.put("header", item);
        items.add(item);

        ArrayList<ChatItem> chatRooms;
        // The result is a single String. A room is skipped when its key occurs in it, checked with
        // String.contains.
        String roomIdsUserActiveOrInvited = chatDb.getRoomIdsUserActiveOrInvited(userId2);
        ChatUser currentUser = chatDb.getChatUserById((String) null);
        // Rooms are fetched for the current room's hotel id and the current user's id. The copy
        // into a new ArrayList keeps the loop off the returned collection.
        chatRooms = new ArrayList<>(chatDb.getPrivateChatRoomsByHotelIdAndOwnerId(chatRoom.imageUrl, currentUser.id));

        for (ChatItem chatRoomItem : chatRooms)
        {
            // Only rooms with unreadCount 0 that the invitee is not already active in or invited
            // to become rows.
            if (chatRoomItem.unreadCount == 0 && !roomIdsUserActiveOrInvited.contains(chatRoomItem.key))
            {
                item = new ChatState();
                item.label = chatRoomItem.key;
                String itemName = chatDb.calculateChatName(chatRoomItem.key);
                // Rooms without a computed name show the fixed "not defined" text.
                if (itemName == null || itemName.trim().isEmpty())
                    itemName = AGApplication.instance.getResources().getString(R.string.chat_name_not_defined);
                item.value = itemName;
                // Every row shows the hotel name of the starting room, because the lookup always
                // uses chatRoom.imageUrl.
                ChatHotel chatHotel = chatDb.getChatHotelById(chatRoom.imageUrl);
                item.description = chatHotel.name;
                itemsMap.put(chatRoomItem.key, item);
                items.add(item);
            }
        }

        itemCount = items.size();

        // The adapter also gets roomId along with the layout sizes.
        ChatListAdapter adapter = new ChatListAdapter(this, items, R.layout.item_chat_aux,
                screenSize, containerWidth, padding, roomId);

        // A single-column grid with nested scrolling off, so the list scrolls with its parent.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setSmoothScrollbarEnabled(false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onItemClick(View view, String id)
    {
        if (view == null || id == null || userId2 == null)
        {
            showToast(getResources().getString(R.string.object_not_found));
            return;
        }

        String userChatRoomKey = id;

        // The room's key is looked up by room id in the "cipherKeys" preference map. Without a
        // stored key the room cannot be shared, and the tap ends with a toast.
        String userKey = AppPreferences.sInstance.getStringMap("cipherKeys").get(userChatRoomKey);

        if (userKey == null)
        {
            showToast(getResources().getString(R.string.object_not_found));
            return;
        }

        try
        {
            // The native library is created lazily. If creating it fails, the tap ends here.
            if (AGApplication.lazySodium == null)
            {
                AGApplication.lazySodium = new LazySodiumAndroid(new SodiumAndroid());
            }
        }
        catch (Exception x)
        {
            Logger2.logErrorWithCause("ChatRoomsListActivity", "Exception!!!", x);
            showToast(getResources().getString(R.string.object_not_found));
            return;
        }

        try
        {
            final ChatDB chatDb = ChatDB.getInstance();
            final Box.Native crypto = AGApplication.lazySodium;

            //check if user is still active guest of room
            ChatRoomUser roomUser = chatDb.getRoomUser(userChatRoomKey, userId2);

            // A room user with status 3 gets the declined-invitation toast, and no dialog is
            // shown.
            if (roomUser != null && roomUser.getStatus() == 3)
            {
                showToast(getResources().getString(R.string.chat_user_declined_invitation));
                return;
            }

            // chatUser.publicKey is the invitee's public key in Base64.
            byte[] destPubKey2 = Base64.decode(chatUser.publicKey, Base64.NO_WRAP);
            // The stored key is Base64 text. For example, a 32-byte key becomes 80 sealed bytes,
            // which is 108 Base64 characters.
            byte[] ciphertext = Base64.decode(userKey, Base64.NO_WRAP);
            // sealed box output adds 48 bytes to the message
            byte[] enc = new byte[ciphertext.length + 48];
            // If sealing returns false, assertTrue throws an AssertionError. That is an Error, so
            // the catch below turns it into a toast.
            Assert.assertTrue(crypto.cryptoBoxSeal(enc, ciphertext, ciphertext.length, destPubKey2));
            final String userKeyEnc = Base64.encodeToString(enc, Base64.NO_WRAP);


            // The dialog receives a u0_2 built from the activity, the database, the room key and
            // the sealed key. It cannot be dismissed by touching outside it.
            DialogActionListener actionListener = new DialogActionListener(this, 10);
            Dialog dialog = DialogManagerHolder.instance.createDialog(this,
                    getString(R.string.chat_invitation_title),
                    invitationText,
                    getString(R.string.answer_yes),
                    getString(R.string.answer_no),
                    new u0_2(this, chatDb, userChatRoomKey, userKeyEnc), actionListener,
                    R.layout.alert_dialog_3);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        catch (Exception | Error x) //catch native exception or error
        {
            showToast(getResources().getString(R.string.something_went_wrong));
            Logger2.logErrorWithCause("ChatRoomsListActivity", "Exception!!!", x);
        }
    }

    /**
     * Writes a local TEXT message that records the invitation. The target user id goes in
     * roomId, the sender id in senderId and the hotel id in hotelId.
     */
    public static void sendInvitation(ChatRoomsListActivity activity, String userId)
    {
        try
        {
            // The record fetched with a null id becomes the sender.
            ChatUser chatUser = activity.chatDb.getChatUserById((String) null);

            // A random UUID plus the current milliseconds makes the message id.
            String chatMessageKey = UUID.randomUUID() + "_" + System.currentTimeMillis(); //generate identifier for this particular message

            // One timestamp is used for both the created and the updated time.
            long now = System.currentTimeMillis();

            ChatMessageData chatMessage = new ChatMessageData();
            chatMessage.id = chatMessageKey;
            //target user id is kept in the room id
            chatMessage.roomId = userId;
            chatMessage.senderId = chatUser.id; //the sender
            String text = activity.getString(R.string.chat_user_was_invited);

            // The generic text is kept unless onStart found a non-blank name.
            if (activity.inviterName != null && !activity.inviterName.trim().isEmpty())
            {
                String additionalText = activity.getString(R.string.chat_user_was_invited_2, activity.inviterName);
                text = additionalText;
            }

            chatMessage.content = text;
            chatMessage.type = "TEXT";
            chatMessage.createdTime = now;
            chatMessage.updatedTime = now;
            chatMessage.hotelId = activity.chatRoom.imageUrl;
            // The message is stored as not yet sent.
            chatMessage.sent = "false";

            // If this insert throws, or if chatDb or chatRoom is still null because onStart
            // returned early, the catch shows a toast and nothing is written.
            activity.chatDb.insertMessageOrThrow(chatMessage);

        }
        catch (Exception x)
        {
            showToast(activity.getResources().getString(R.string.something_went_wrong));
            Logger2.logErrorWithCause("ChatRoomsListActivity", "Exception!!!", x);
        }
    }

    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        // Plays the back animation pair after the default back handling.
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        // Records ChatStartActivity as the last page when this screen is destroyed.
        AppPreferences.sInstance.setLastPageId("class:.chat.ChatStartActivity");
    }
}
