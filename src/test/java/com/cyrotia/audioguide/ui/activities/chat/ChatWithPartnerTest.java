package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.hotels.QRData;
import com.cyrotia.audioguide.ui.activities.ManageData;
import com.cyrotia.audioguide.ui.activities.VitalPermissionActivity;
import com.google.gson.JsonObject;
import com.vontobelcoaching.guide.R;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import app.requests.QrRequestSupplier;
import server.GuideServer;

/** A guest of partner "hotel-1" chats with its staff member Maria through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatWithPartnerTest {
    private GuideServer server;
    private ChatFixture.Staff staff;

    /** A registered device that validated the partner (its QR check); Maria waits in the partner's general room. */
    @Before
    public void guestOfLakeview() throws Exception {
        server = ChatFixture.online();
        ChatFixture.drop();
        AppPreferences.sInstance.putStringMap("cipherKeys", new HashMap<>());
        staff = new ChatFixture.Staff(server);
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
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From a screen's bottom bar to the partner's general room, once Maria let the guest in and wrote. */
    private CustomHolderMessagesActivity openLobby() throws Exception {
        VitalPermissionActivity.initApplication();
        ManageData screen = Robolectric.buildActivity(ManageData.class).setup().get();
        String chatId = server.state().registerDevice("d1").chatId;
        until(() -> staff.guest(chatId) != null);
        staff.admit(staff.guest(chatId));
        staff.write("m1", "TEXT", "Welcome to the lake!");
        View chat = screen.findViewById(R.id.bottom_chat_LL);
        until(() -> chat.getVisibility() == View.VISIBLE);
        chat.performClick();

        ChatStartActivity partners = Robolectric.buildActivity(ChatStartActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView list = partners.findViewById(R.id.recyclerView);
        View partner = list.findViewWithTag("hotel-1");
        assertNotNull(partner);
        partner.performClick();
        ChatStartActivity rooms = Robolectric.buildActivity(ChatStartActivity.class,
                shadowOf(partners).getNextStartedActivity()).setup().get();
        ((RecyclerView) rooms.findViewById(R.id.recyclerView)).findViewWithTag("hotel-1").performClick();
        CustomHolderMessagesActivity room = Robolectric.buildActivity(CustomHolderMessagesActivity.class,
                shadowOf(rooms).getNextStartedActivity()).setup().get();
        until(() -> room.messagesAdapter.getItemCount() > 0);
        return room;
    }

    @Test
    public void theGuestOpensChatFromTheBottomBarAndReadsMariaByName() throws Exception {
        CustomHolderMessagesActivity room = openLobby();
        RecyclerView messages = room.findViewById(com.stfalcon.chatkit.R.id.messagesList);
        messages.measure(0, 0);
        messages.layout(0, 0, 1080, 1920);
        View bubble = messages.getChildAt(0);
        assertEquals("Welcome to the lake!", ((TextView) bubble.findViewById(com.stfalcon.chatkit.R.id.messageText)).getText().toString());
        assertEquals("Maria", ((TextView) bubble.findViewById(com.stfalcon.chatkit.R.id.messageUserName)).getText().toString());
    }
}
