/*
 * Tests run a guest's whole chat through ChatFixture.Guest, which holds the server, a staff side
 * that can write, upload, read and send records, the guest's chat id and the visible message list.
 * Most tests call openLobby with an action for the staff side and get the lobby room screen back.
 * Some also use tap and started to follow the intents the screens start. Work in the app finishes
 * on other threads, so the tests wait with until on a condition rather than checking at once.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import static com.cyrotia.audioguide.ui.activities.chat.ChatFixture.Guest.tap;
import static com.cyrotia.audioguide.ui.activities.chat.ChatFixture.Guest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.model.chat.ChatRoomUser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vontobelcoaching.guide.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.filter.MarkerStyle;

/** A guest of partner "60b4e2a10c0ab5449a667101" chats with its staff member Maria through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatWithPartnerTest {
    /**
     * Rebuilt before every test, so no test sees another's messages or server state.
     */
    private ChatFixture.Guest guest;

    /** A device the app registered and whose partner link it validated; Maria waits in the partner's general room. */
    @Before
    public void guestOfLakeview() throws Exception {
        guest = new ChatFixture.Guest();
    }

    @After
    public void stopServer() {
        // The server is stopped before the fixture is dropped, in this order on every test's end.
        guest.server.stop();
        ChatFixture.drop();
    }

    /** The messages the guest's app sent, in order, as Maria reads them. */
    private List<String> sentByTheGuest() {
        List<String> texts = new ArrayList<>();
        // Reads every message on the server, keeps those whose senderId is the guest's chat id,
        // and turns each into text through the staff side's read.
        for (JsonElement m : guest.server.state().getChat(0, null).getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("senderId").getAsString().equals(guest.chatId)) texts.add(guest.staff.read(m.getAsJsonObject()));
        }
        return texts;
    }

    @Test
    public void theGuestOpensChatFromTheBottomBarAndReadsMariaByName() throws Exception {
        // An empty action: the lobby holds only what the fixture placed in it.
        guest.openLobby(() -> { });
        View welcome = guest.bubble("Welcome to the lake!");
        assertNotNull(welcome);
        // The bubble's user-name view carries the sender's name.
        assertEquals("Maria", ((TextView) welcome.findViewById(com.stfalcon.chatkit.R.id.messageUserName)).getText().toString());
    }

    @Test
    public void theGuestWritesTwiceAndMariaReadsBoth() throws Exception {
        CustomHolderMessagesActivity room = guest.openLobby(() -> { });
        EditText input = room.findViewById(com.stfalcon.chatkit.R.id.messageInput);
        // Both texts go through the same input and send button, one after the other.
        for (String text : new String[]{"Good morning", "Is the boat free today?"}) {
            input.setText(text);
            room.findViewById(com.stfalcon.chatkit.R.id.messageSendButton).performClick();
        }
        // Waits until both have reached the server, then checks that they arrived in the order
        // typed.
        until(() -> sentByTheGuest().size() == 2);
        assertEquals(Arrays.asList("Good morning", "Is the boat free today?"), sentByTheGuest());
    }

    @Test
    public void theGuestInvitesBenToItsOwnRoomAndSeesHimJoin() throws Exception {
        // Index 0 of the pair is the public key, as the sealed-box tests pass it; it becomes the
        // new member's key.
        String[] ben = ParentMessagesActivity.generateKeyPair();
        CustomHolderMessagesActivity lobby = guest.openLobby(() -> guest.staff.guestWrites("guest2", "Ben", ben[0], "b1", "Hi all"));
        // the guest's own room, made from the partner's rooms
        ChatStartActivity partnerRooms = Robolectric.buildActivity(ChatStartActivity.class, tap(guest.openChat(), "60b4e2a10c0ab5449a667101")).setup().get();
        tap(partnerRooms, "newRoom");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negativeButton).performClick();
        // Confirming the new-room dialog starts the new room, whose id is taken from the started
        // intent.
        String own = shadowOf(partnerRooms).getNextStartedActivity().getStringExtra("roomId");

        // Ben's menu in the lobby: add him to a room
        guest.bubble("Hi all").findViewById(com.stfalcon.chatkit.R.id.messageUserAvatar).performClick();
        for (int i = 0; i < lobby.popupMenu.items.size(); i++) {
            // Menu entries are told apart by their MarkerStyle size; size 2 is the add-to-room
            // entry.
            if (((MarkerStyle) lobby.popupMenu.items.get(i)).size == 2) lobby.popupMenu.gridView.performItemClick(null, i, i);
        }
        // The menu starts the room list; its row tagged with the new room's id is picked and the
        // dialog confirmed.
        ChatRoomsListActivity pick = Robolectric.buildActivity(ChatRoomsListActivity.class, shadowOf(lobby).getNextStartedActivity()).setup().get();
        ((RecyclerView) pick.findViewById(R.id.recyclerView)).findViewWithTag(own).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negativeButton).performClick();

        // the chat list sends the invitation; Ben's app takes it and says so
        guest.openChat();
        until(() -> guest.staff.member(own, "guest2") != null);
        JsonObject invited = guest.staff.member(own, "guest2");
        // a number, as the app reads a member's status
        assertTrue(invited.get("status").getAsJsonPrimitive().isNumber());
        // A fresh member first has the invited status, stored as a number.
        assertEquals(ChatRoomUser.STATUS_INVITED, invited.get("status").getAsInt());
        invited.addProperty("status", ChatRoomUser.STATUS_ACTIVE);
        // The staff side answers for the invited user's app by sending the same member record back
        // with the active status.
        guest.staff.send("roomUsers", invited);
        // Opened again so the app fetches the member's new status.
        guest.openChat();
        ChatDB db = ChatDB.getInstance();
        until(() -> db.getRoomUserStatus(own, "guest2") == ChatRoomUser.STATUS_ACTIVE);
        ChatRoomProfileActivity profile = Robolectric.buildActivity(ChatRoomProfileActivity.class, new Intent().putExtra("roomId", own)).setup().get();
        LinearLayout members = profile.findViewById(R.id.members_LL);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < members.getChildCount(); i++) {
            // Joins each row's first text with ';', so rows "Me" and "Ben" give "Me;Ben;"; ";Ben;"
            // matches only a whole name in a row after the first.
            shown.append(((TextView) ((LinearLayout) members.getChildAt(i)).getChildAt(0)).getText()).append(';');
        }
        assertTrue(shown.toString(), shown.toString().contains(";Ben;"));
    }

    @Test
    public void aLocationFromMariaOpensTheMapWithItsPin() throws Exception {
        // The location goes in as JSON sealed with the room's public key, roomKeys[0].
        CustomHolderMessagesActivity room = guest.openLobby(() -> guest.staff.write("g1", "GPS",
                ChatFixture.Staff.seal("{\"lat\":47.2692,\"lng\":11.4041}".getBytes(StandardCharsets.UTF_8), guest.staff.roomKeys[0])));
        // The room shows the opened location as "GPS:lat,lng" text; tapping that text starts the
        // map.
        guest.bubble("GPS:47.2692,11.4041").findViewById(com.stfalcon.chatkit.R.id.messageText).performClick();
        // started gives the intent the room screen started, here the map's.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, ChatFixture.Guest.started(room)).setup().get();
        VtmMapViewAdapter mapView = (VtmMapViewAdapter) map.mapView;
        // No toast, so the map read the location without complaint.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, mapView.getMarkers().size());
        Marker pin = mapView.getMarkers().keySet().iterator().next();
        // Both coordinates must match the sent JSON to within 1e-9.
        assertEquals(47.2692, pin.getPoint().getLat(), 1e-9);
        assertEquals(11.4041, pin.getPoint().getLng(), 1e-9);
        assertNotNull(pin.getDrawable());
    }

    @Test
    public void mariasPhotoIsFetchedOpenedAndShown() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG gives a real image the app can decode.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        guest.openLobby(() -> {
            guest.staff.upload("p1", png.toByteArray());
            // The upload comes first, so the file exists when the message naming "p1.jpg" arrives.
            guest.staff.write("p1", "IMAGE", "p1.jpg");
        });
        ImageView image = null;
        for (int i = 0; i < guest.list.getChildCount(); i++) {
            // Keeps the image view of the first row that has one.
            image = image != null ? image : guest.list.getChildAt(i).findViewById(com.stfalcon.chatkit.R.id.image);
        }
        ImageView shown = image;
        // The image loads after a download, so its drawable is waited for.
        until(() -> shown.getDrawable() != null);
        assertNotNull(shown.getDrawable());
        // The cached file must hold the same bytes as the PNG the staff side uploaded.
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(ParentMessagesActivity.cacheDir, "p1.jpg").toPath()));
    }

    @Test
    public void mariasVideoIsFetchedOnATapAndPlays() throws Exception {
        // Four arbitrary bytes: only the copy is checked, not playback of real video.
        byte[] clip = {9, 8, 7, 6};
        CustomHolderMessagesActivity room = guest.openLobby(() -> {
            guest.staff.upload("v1", clip);
            guest.staff.write("v1", "VIDEO", "v1.mp4");
        });
        View video = null;
        for (int i = 0; i < guest.list.getChildCount(); i++) {
            View bubble = guest.list.getChildAt(i).findViewById(com.stfalcon.chatkit.R.id.bubble);
            // Keeps the bubble of the first row without a text view, that is, the first media
            // bubble.
            video = video == null && guest.list.getChildAt(i).findViewById(com.stfalcon.chatkit.R.id.messageText) == null ? bubble : video;
        }
        video.performClick();
        // "download it?" - yes (the dialog's first button)
        TextView yes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negativeButton);
        // The dialog's negative-button view carries the "yes" label.
        assertEquals(room.getString(android.R.string.yes), yes.getText().toString());
        yes.performClick();
        // the player the tap starts; what the app starts meanwhile (a permission request has no screen) is passed over
        ShadowActivity shadow = shadowOf(room);
        Intent[] started = new Intent[1];
        StringBuilder others = new StringBuilder();
        // Drains started intents until the player shows up, noting the rest for the failure
        // message.
        until(() -> {
            Intent next = shadow.getNextStartedActivity();
            if (next != null && next.getComponent() != null && SlideShowChatActivity.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
            else if (next != null) others.append(next).append(';');
            return started[0] != null;
        });
        Intent play = started[0];
        assertNotNull("no player; started instead: " + others + " toast: " + ShadowToast.getTextOfLatestToast(), play);
        // The "videoUrl" extra is a local path whose file holds the clip's bytes.
        assertArrayEquals(clip, Files.readAllBytes(new File(play.getStringExtra("videoUrl")).toPath()));
        SlideShowChatActivity player = Robolectric.buildActivity(SlideShowChatActivity.class, play).setup().get();
        // The player's current page plays as soon as it is set up.
        assertTrue(player.currentPage().playing);
    }
}
