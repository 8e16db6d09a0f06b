package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.hotels.QRData;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.activities.ManageData;
import com.cyrotia.audioguide.ui.activities.VitalPermissionActivity;
import com.cyrotia.model.chat.ChatRoomUser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vontobelcoaching.guide.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.filter.MarkerStyle;
import app.prefs.AppPreferences;
import app.requests.QrRequestSupplier;
import server.GuideServer;

/** A guest of partner "hotel-1" chats with its staff member Maria through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatWithPartnerTest {
    private GuideServer server;
    private ChatFixture.Staff staff;
    private String chatId;
    private ManageData screen;
    private RecyclerView list;

    /** A registered device that validated the partner (its QR check); Maria waits in the partner's general room. */
    @Before
    public void guestOfLakeview() throws Exception {
        server = ChatFixture.online();
        ChatFixture.drop();
        AppPreferences.sInstance.putStringMap("cipherKeys", new HashMap<>());
        staff = new ChatFixture.Staff(server);
        chatId = server.state().registerDevice("d1").chatId;
        new QrRequestSupplier(new QRData("city-1", "hotel-1"), 3).call();
        HashMap<String, String> partners = new HashMap<>();
        partners.put("hotel-1", "Hotel Lakeview@@en@@0123456789@@image.png@@1@@city-1@@en@@GRID@@null");
        AppPreferences.sInstance.putStringMap("partnersData", partners);
    }

    @After
    public void stopServer() {
        server.stop();
        ChatFixture.drop();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat list that a tap on the bottom bar's chat button opens. */
    private ChatStartActivity openChat() {
        screen.findViewById(R.id.bottom_chat_LL).performClick();
        return Robolectric.buildActivity(ChatStartActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** The screen its tagged list row opens, once the list shows it (the chat list loads first). */
    private static Intent tap(ChatStartActivity list, String tag) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        until(() -> rows.findViewWithTag(tag) != null);
        View row = rows.findViewWithTag(tag);
        assertNotNull(tag, row);
        row.performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * From a screen's bottom bar through the partner to its general room, once Maria let the guest
     * in and wrote, and all she wrote shows.
     */
    private CustomHolderMessagesActivity openLobby(Runnable maria) throws Exception {
        VitalPermissionActivity.initApplication();
        screen = Robolectric.buildActivity(ManageData.class).setup().get();
        until(() -> staff.guest(chatId) != null);
        staff.admit(staff.guest(chatId));
        staff.write("m1", "TEXT", "Welcome to the lake!");
        maria.run();
        View chat = screen.findViewById(R.id.bottom_chat_LL);
        until(() -> chat.getVisibility() == View.VISIBLE);

        ChatStartActivity rooms = Robolectric.buildActivity(ChatStartActivity.class, tap(openChat(), "hotel-1")).setup().get();
        CustomHolderMessagesActivity room = Robolectric.buildActivity(CustomHolderMessagesActivity.class, tap(rooms, "hotel-1")).setup().get();
        int shown = server.state().getChat(0, null).getAsJsonArray("messages").size();
        until(() -> room.messagesAdapter.getItemCount() == shown);
        list = room.findViewById(com.stfalcon.chatkit.R.id.messagesList);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return room;
    }

    /** The shown message with the given text. */
    private View bubble(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView shown = item.findViewById(com.stfalcon.chatkit.R.id.messageText);
            if (shown != null && shown.getText().toString().equals(text)) return item;
        }
        return null;
    }

    /** The messages the guest's app sent, in order, as Maria reads them. */
    private List<String> sentByTheGuest() {
        List<String> texts = new ArrayList<>();
        for (JsonElement m : server.state().getChat(0, null).getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("senderId").getAsString().equals(chatId)) texts.add(staff.read(m.getAsJsonObject()));
        }
        return texts;
    }

    @Test
    public void theGuestOpensChatFromTheBottomBarAndReadsMariaByName() throws Exception {
        openLobby(() -> { });
        View welcome = bubble("Welcome to the lake!");
        assertNotNull(welcome);
        assertEquals("Maria", ((TextView) welcome.findViewById(com.stfalcon.chatkit.R.id.messageUserName)).getText().toString());
    }

    @Test
    public void theGuestWritesTwiceAndMariaReadsBoth() throws Exception {
        CustomHolderMessagesActivity room = openLobby(() -> { });
        EditText input = room.findViewById(com.stfalcon.chatkit.R.id.messageInput);
        for (String text : new String[]{"Good morning", "Is the boat free today?"}) {
            input.setText(text);
            room.findViewById(com.stfalcon.chatkit.R.id.messageSendButton).performClick();
        }
        until(() -> sentByTheGuest().size() == 2);
        assertEquals(Arrays.asList("Good morning", "Is the boat free today?"), sentByTheGuest());
    }

    @Test
    public void theGuestInvitesBenToItsOwnRoomAndSeesHimJoin() throws Exception {
        String[] ben = ParentMessagesActivity.generateKeyPair();
        CustomHolderMessagesActivity lobby = openLobby(() -> staff.guestWrites("guest2", "Ben", ben[0], "b1", "Hi all"));
        // the guest's own room, made from the partner's rooms
        ChatStartActivity partnerRooms = Robolectric.buildActivity(ChatStartActivity.class, tap(openChat(), "hotel-1")).setup().get();
        tap(partnerRooms, "newRoom");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negativeButton).performClick();
        String own = shadowOf(partnerRooms).getNextStartedActivity().getStringExtra("roomId");

        // Ben's menu in the lobby: add him to a room
        bubble("Hi all").findViewById(com.stfalcon.chatkit.R.id.messageUserAvatar).performClick();
        for (int i = 0; i < lobby.popupMenu.items.size(); i++) {
            if (((MarkerStyle) lobby.popupMenu.items.get(i)).size == 2) lobby.popupMenu.gridView.performItemClick(null, i, i);
        }
        ChatRoomsListActivity pick = Robolectric.buildActivity(ChatRoomsListActivity.class, shadowOf(lobby).getNextStartedActivity()).setup().get();
        ((RecyclerView) pick.findViewById(R.id.recyclerView)).findViewWithTag(own).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negativeButton).performClick();

        // the chat list sends the invitation; Ben's app takes it and says so
        openChat();
        until(() -> staff.member(own, "guest2") != null);
        JsonObject invited = staff.member(own, "guest2");
        // a number, as the app reads a member's status
        assertTrue(invited.get("status").getAsJsonPrimitive().isNumber());
        assertEquals(ChatRoomUser.STATUS_INVITED, invited.get("status").getAsInt());
        invited.addProperty("status", ChatRoomUser.STATUS_ACTIVE);
        staff.send("roomUsers", invited);
        openChat();
        ChatDB db = ChatDB.getInstance();
        until(() -> db.getRoomUserStatus(own, "guest2") == ChatRoomUser.STATUS_ACTIVE);
        ChatRoomProfileActivity profile = Robolectric.buildActivity(ChatRoomProfileActivity.class, new Intent().putExtra("roomId", own)).setup().get();
        LinearLayout members = profile.findViewById(R.id.members_LL);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < members.getChildCount(); i++) {
            shown.append(((TextView) ((LinearLayout) members.getChildAt(i)).getChildAt(0)).getText()).append(';');
        }
        assertTrue(shown.toString(), shown.toString().contains(";Ben;"));
    }

    @Test
    public void mariasPhotoIsFetchedOpenedAndShown() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        openLobby(() -> {
            staff.upload("p1", png.toByteArray());
            staff.write("p1", "IMAGE", "p1.jpg");
        });
        ImageView image = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            image = image != null ? image : list.getChildAt(i).findViewById(com.stfalcon.chatkit.R.id.image);
        }
        ImageView shown = image;
        until(() -> shown.getDrawable() != null);
        assertNotNull(shown.getDrawable());
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(ParentMessagesActivity.cacheDir, "p1.jpg").toPath()));
    }

    @Test
    public void mariasVideoIsFetchedOnATapAndPlays() throws Exception {
        byte[] clip = {9, 8, 7, 6};
        CustomHolderMessagesActivity room = openLobby(() -> {
            staff.upload("v1", clip);
            staff.write("v1", "VIDEO", "v1.mp4");
        });
        View video = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View bubble = list.getChildAt(i).findViewById(com.stfalcon.chatkit.R.id.bubble);
            video = video == null && list.getChildAt(i).findViewById(com.stfalcon.chatkit.R.id.messageText) == null ? bubble : video;
        }
        video.performClick();
        // "download it?" - yes (the dialog's first button)
        TextView yes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negativeButton);
        assertEquals(room.getString(android.R.string.yes), yes.getText().toString());
        yes.performClick();
        ShadowActivity shadow = shadowOf(room);
        until(() -> shadow.peekNextStartedActivity() != null);
        Intent play = shadow.getNextStartedActivity();
        assertArrayEquals(clip, Files.readAllBytes(new File(play.getStringExtra("videoUrl")).toPath()));
        SlideShowChatActivity player = Robolectric.buildActivity(SlideShowChatActivity.class, play).setup().get();
        assertTrue(player.currentPage().playing);
    }
}
